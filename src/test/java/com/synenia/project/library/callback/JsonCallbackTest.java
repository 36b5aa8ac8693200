/*
 * Checks JsonCallback's activity form against a MockWebServer reached through the okgo.redirect
 * property. A 200 body is parsed into BaseResultBean<PriseBean> and handed to handleResponse,
 * while a 500 only shows a failure toast; onFinish runs after both.
 */
package com.synenia.project.library.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.synenia.project.bean.PriseBean;
import com.synenia.project.library.bean.BaseResultBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {
    /**
     * As a JUnit rule, the server is started before each test and shut down after it.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    @After
    public void tearDown() {
        System.clearProperty("okgo.redirect");
    }

    @Test
    public void activityFormHandlesParsedBodyOnlyOnSuccessAndToastsFailure() throws Exception {
        System.setProperty("okgo.redirect", server.url("/").toString());
        server.enqueue(new MockResponse().setBody("{\"data\":{\"prise\":5}}"));
        // Queued in order: the first request gets the prise body, the second gets the 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            OkGo.<BaseResultBean<PriseBean>>get("https://api.example/?v=1.1").execute(
                    new JsonCallback<BaseResultBean<PriseBean>>(activity) {
                        @Override
                        public void handleResponse(Response<BaseResultBean<PriseBean>> response) {
                            got.add(response.body().data.prise);
                        }

                        @Override
                        public void onFinish() {
                            got.add("finish");
                        }
                    });
            // Each pass waits up to 5 s, idling the main looper every 10 ms, until the i-th finish
            // is recorded, so the two requests run one after the other.
            for (long end = System.currentTimeMillis() + 5000;
                    Collections.frequency(got, "finish") < i && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals(Arrays.asList(5, "finish", "finish"), got);
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        assertEquals("/?v=1.1", server.takeRequest().getPath());
    }
}
