// Replacement for OkGo (com.lzy.okgo), no registry serves it: the entry points the app calls,
// on OkHttp. The client honours the system property "okgo.redirect" (see getOkHttpClient).
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.IOException;

public class OkGo {
    /** System property: a base URL (e.g. http://127.0.0.1:8080) whose scheme, host and port replace every request's. */
    public static final String REDIRECT_PROPERTY = "okgo.redirect";

    private static final OkGo instance = new OkGo();
    private OkHttpClient client;
    private String clientRedirect;

    public static OkGo getInstance() {
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Builds the client, again whenever "okgo.redirect" has changed since it was built. */
    public synchronized OkHttpClient getOkHttpClient() {
        String redirect = System.getProperty(REDIRECT_PROPERTY, "");
        if (client == null || !redirect.equals(clientRedirect)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (!redirect.isEmpty()) {
                final HttpUrl to = HttpUrl.get(redirect);
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        HttpUrl url = chain.request().url().newBuilder()
                                .scheme(to.scheme()).host(to.host()).port(to.port()).build();
                        return chain.proceed(chain.request().newBuilder().url(url).build());
                    }
                });
            }
            client = builder.build();
            clientRedirect = redirect;
        }
        return client;
    }
}
