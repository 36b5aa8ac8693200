/*
 * Checks WebActivity and its landscape subclass under Robolectric. The url extra is loaded and the
 * action bar title follows the page's title. The _dsbridge JavaScript interface answers native
 * calls, and the home button steps back through web history before closing the screen.
 */
package com.synenia.project.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.synenia.project.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void loadsUrlTitleFollowsThePageUpGoesBackThenCloses() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "https://m.example/a")).setup().get();
        WebView view = activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(view);
        assertEquals("https://m.example/a", web.getLastLoadedUrl());
        web.getWebChromeClient().onReceivedTitle(view, "Page A");
        assertEquals("Page A", activity.getSupportActionBar().getTitle());
        // Pages reach native code through the _dsbridge interface; the result comes back as
        // evaluated script only after the main looper runs.
        DWebView.PageInterface page = (DWebView.PageInterface) web.getJavascriptInterface("_dsbridge");
        page.call("native.getVersion", "{\"_dscbstub\":\"cb1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().contains("\"data\":\"1.5.10\""));

        // Two history entries give the view a page to go back to. The first home press goes back;
        // the second, with nothing left behind it, finishes the activity.
        web.pushEntryToHistory("https://m.example/a");
        web.pushEntryToHistory("https://m.example/b");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapePageReachesTheBridgeAndClosesItself() throws Exception {
        // Built as WebLandscapeActivity but held as a WebActivity, which it extends.
        WebActivity activity = Robolectric.buildActivity(WebLandscapeActivity.class, new Intent().putExtra("url", "https://m.example/l")).setup().get();
        WebView view = activity.findViewById(R.id.webview);
        assertEquals("https://m.example/l", shadowOf(view).getLastLoadedUrl());
        DWebView.PageInterface page = (DWebView.PageInterface) shadowOf(view).getJavascriptInterface("_dsbridge");
        page.call("native.getVersion", "{\"_dscbstub\":\"cb1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript(), shadowOf(view).getLastEvaluatedJavascript().contains("\"data\":\"1.5.10\""));
        // closePage finishes the activity once the main looper has run.
        page.call("native.closePage", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
