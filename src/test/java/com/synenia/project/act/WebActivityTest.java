package com.synenia.project.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.synenia.project.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void loadsUrlTitleFollowsThePageUpGoesBackThenCloses() {
        for (Class<? extends WebActivity> type : new Class[] {WebActivity.class, WebLandscapeActivity.class}) {
            WebActivity activity = Robolectric.buildActivity(type, new Intent().putExtra("url", "https://m.example/a")).setup().get();
            WebView view = activity.findViewById(R.id.webview);
            ShadowWebView web = shadowOf(view);
            assertEquals("https://m.example/a", web.getLastLoadedUrl());
            web.getWebChromeClient().onReceivedTitle(view, "Page A");
            assertEquals("Page A", activity.getSupportActionBar().getTitle());

            web.pushEntryToHistory("https://m.example/a");
            web.pushEntryToHistory("https://m.example/b");
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertEquals(1, web.getGoBackInvocations());
            assertFalse(activity.isFinishing());
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
    }
}
