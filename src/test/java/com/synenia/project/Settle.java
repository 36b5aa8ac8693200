package com.synenia.project;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import jalvidor.util.http.RequestCall;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Lets the requests a test started finish and their answers run on the main looper within that
 * test, so that none lands in the next test's looper (call it before the server stops).
 */
public final class Settle {
    private Settle() {
    }

    public static void requests() throws Exception {
        Field field = RequestCall.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher mining = ((OkHttpClient) field.get(null)).dispatcher();
        Dispatcher okGo = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        } while (mining.runningCallsCount() + okGo.runningCallsCount() > 0 && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
