/*
 * Runs one GET request for a built URL and reports how it ended to a ResponseHandler. A network
 * failure or an unreadable body posts onException. Otherwise the whole body is read, the response
 * is closed, and onSuccess is posted for 2xx or onError for any other status.
 */
package jalvidor.util.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request. enqueue runs it on OkHttp's threads and hands the outcome to the handler on
 * the main thread, since handlers touch views.
 */
public class RequestCall {

    /**
     * Shared by every RequestCall, so all requests reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final HttpUrl url;

    /**
     * Package-private, so code outside jalvidor.util.http gets one through ApiRequest.build.
     */
    RequestCall(HttpUrl url) {
        this.url = url;
    }

    public void enqueue(final ResponseHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onException(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    // string() does blocking I/O, so the body is read here on the OkHttp thread
                    // before the response is closed.
                    body = response.body().string();
                } catch (IOException e) {
                    // A read failure takes the same path as a failed call, so the handler sees
                    // onException and never onSuccess with a partial body.
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs on both paths, so the connection is released even when reading fails.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, 204 goes to onSuccess with the body string, while 304 or
                        // 500 go to onError with only the code, and the body read for them is
                        // dropped.
                        if (code >= 200 && code < 300) {
                            handler.onSuccess(body);
                        } else {
                            handler.onError(code);
                        }
                    }
                });
            }
        });
    }
}
