/*
 * Runs a ResultCallback with a given value on the main thread, posting it through one static
 * Handler that is created on first use and rebuilt whenever it is not bound to the main looper.
 */
package com.zxy.threading;

import android.os.Handler;
import android.os.Looper;

import com.zxy.common.callback.ResultCallback;

public class MainThreadPoster {

    private static Handler handler;

    public static <T> void post(final T t, final ResultCallback<T> callback) {
        // A null callback drops the value; nothing is posted.
        if (callback == null) {
            return;
        }

        ensureHandler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(t);
            }
        });
    }

    private static void ensureHandler() {
        if (handler == null || !isMainLooper(handler)) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private static boolean isMainLooper(Handler handler) {
        return handler.getLooper().getThread() == Looper.getMainLooper().getThread();
    }

}
