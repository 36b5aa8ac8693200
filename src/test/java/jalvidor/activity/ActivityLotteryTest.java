/*
 * Drives the lottery screen under Robolectric without loading any real page. Each test builds
 * ActivityLottery from an Intent that carries, or lacks, the page URL extra. It then calls the
 * WebView's client, chrome client or script bridge by hand through ShadowWebView, and checks the
 * layout, visibility and whether the activity is finishing. The shadow records the last loaded URL
 * and the reload count, and the main looper is idled so posted work has run before each assertion.
 */
package jalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.synenia.project.R;

import jalvidor.MiningServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityLotteryTest {
    /**
     * The host never resolves; ShadowWebView only records this string as the loaded URL.
     */
    private static final String URL = "http://lottery.test/index.html";

    @Test
    public void loadsThePageAndReloadsFromTheErrorView() {
        ActivityLottery activity = Robolectric.buildActivity(ActivityLottery.class,
                new Intent().putExtra(ActivityMining.PICK_STAR_URL, URL)).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        // Advances the main looper by one second, so anything the activity posted with a delay
        // shorter than that has run before the loaded URL is read.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertEquals("摘星星", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the failure is injected straight into the client
        // because nothing really fails to load.
        shadow.getWebViewClient().onReceivedError(webView, -2, "offline", URL);
        ViewGroup layout = activity.findViewById(R.id.rl_lottery);
        // A second child appears: the error view is inserted at index 0, beneath the WebView,
        // which is why it is reached with getChildAt(0).
        assertEquals(2, layout.getChildCount());
        assertEquals(View.INVISIBLE, webView.getVisibility()); // the error view beneath it shows
        // Clicking reload inside the error view must reach WebView.reload, counted once by the
        // shadow after the looper runs.
        layout.getChildAt(0).findViewById(R.id.tv_reload).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, shadow.getReloadInvocations());
        // Start and then finish are both sent, in that order; only after the finish is the error
        // view removed (child count back to 1) and the WebView made visible again.
        shadow.getWebViewClient().onPageStarted(webView, URL, null);
        shadow.getWebViewClient().onPageFinished(webView, URL);
        assertEquals(1, layout.getChildCount());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void pageSafeBackClosesTheLottery() {
        ActivityLottery activity = Robolectric.buildActivity(ActivityLottery.class,
                new Intent().putExtra(ActivityMining.PICK_STAR_URL, URL)).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        ((ActivityLottery.JsBridge) shadowOf(webView).getJavascriptInterface("native")).safeBack();
        // Finishing is checked only after the looper runs, so the test also holds if the bridge
        // posts its work to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutUrlNothingLoadsNoLoadingShowsAndAlertBackCloses() {
        // No extras, so the page URL is null.
        ActivityLottery activity = Robolectric.buildActivity(ActivityLottery.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // Every dialog tied to the activity must be hidden: with nothing loading, no loading
        // indicator may show.
        for (Dialog dialog : MiningServer.dialogs(activity)) {
            assertFalse(dialog.isShowing());
        }
        // An alert whose message is the back text is handled (true) and finishes the screen;
        // because the JsResult passed is null, that path cannot touch the result without throwing.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, URL, "返回", null));
        assertTrue(activity.isFinishing());
    }
}
