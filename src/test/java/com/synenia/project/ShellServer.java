/*
 * Serves the app's API calls from a local MockWebServer for the length of each test. before()
 * installs a dispatcher, starts the server and points the property named by OkGo.REDIRECT_PROPERTY
 * at it; after() shuts the server down and clears the property. Tests register canned bodies per
 * value of the method query with answer(). The dispatcher records every request, so params() can
 * read back what the app sent and md5() can rebuild a signature to compare with it.
 */
package com.synenia.project;

import com.lzy.okgo.OkGo;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.rules.ExternalResource;

/** The app's API for the shell's tests: a MockWebServer behind okgo.redirect, answering by the "method" query. */
public class ShellServer extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    /**
     * Keyed by the method query value. It is read on the server's dispatch thread and written from
     * the test thread, so it must allow concurrent access.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so params() can iterate while the dispatcher is still appending.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // String.valueOf turns a request without a method parameter into the key "null",
                // so such a request gets 404 unless an answer was stored under that name.
                MockResponse answer = answers.get(String.valueOf(request.getRequestUrl().queryParameter("method")));
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty(OkGo.REDIRECT_PROPERTY, server.url("/").toString());
    }

    @Override
    protected void after() {
        try {
            Settle.requests();
            server.shutdown();
        } catch (Exception ignored) {
        } finally {
            // Cleared in finally, so a failed shutdown cannot leave later tests pointed at a
            // stopped server; any exception from settling or shutdown is swallowed.
            System.clearProperty(OkGo.REDIRECT_PROPERTY);
        }
    }

    public ShellServer answer(String method, String json) {
        // A null json makes the call fail with HTTP 500 instead of returning a body. A second call
        // for the same method replaces the first answer.
        answers.put(method, json == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(json));
        return this;
    }

    /** The query and form parameters of the last request to method (sorted by name). */
    public Map<String, String> params(String method) {
        Map<String, String> params = new TreeMap<>();
        for (RecordedRequest request : requests) {
            HttpUrl url = request.getRequestUrl();
            if (!method.equals(url.queryParameter("method"))) continue;
            // Cleared on each match, so the last matching request wins and no match yields an
            // empty map.
            params.clear();
            for (String name : url.queryParameterNames()) params.put(name, url.queryParameter(name));
            // The body is cloned, so reading it leaves the recorded buffer intact for later calls.
            // Form pairs are put after the query ones and so override a query parameter of the
            // same name; a pair with no '=' is skipped, e.g. "a=1&b" gives only a=1.
            for (String pair : request.getBody().clone().readUtf8().split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) params.put(decode(kv[0]), decode(kv[1]));
            }
        }
        return params;
    }

    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // The sign argument 1 keeps the number positive, and %032x restores leading zeros, so a
        // digest starting with byte 0x0f still prints as 32 hex digits beginning "0f".
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
