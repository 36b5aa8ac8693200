/*
 * Tests MainActivity against the ShellServer rule's API answers: which URL the WebView loads, the
 * loading overlay, the update dialog and the back key. start sets the index.appurl answer, builds
 * the activity with an optional url extra and calls Settle.requests. Each check therefore sees the
 * state after the API answers have run on the main looper.
 */
package com.synenia.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import java.security.Permission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The asset entry loaded whenever the API gives no usable URL.
     */
    private static final String LOCAL_ENTRY = "file:///android_asset/hybrid/index.html#/";

    @Rule
    public ShellServer api = new ShellServer();

    private MainActivity start(String appUrlAnswer, String urlExtra) throws Exception {
        api.answer("index.appurl", appUrlAnswer);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("url", urlExtra)).setup().get();
        Settle.requests();
        return main;
    }

    private static ShadowWebView web(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.webview));
    }

    @Test
    public void loadsApiUrlJoiningTheIntentUrlOnlyWhenSchemeAndHostStay() throws Exception {
        String answer = "{\"data\":{\"url\":\"https://m.example\"}}";
        // The intent url is appended only while the result keeps the API URL's scheme and host.
        // Appending ".evil.example/#/" would move the host, so only the API URL is loaded.
        assertEquals("https://m.example/#/news/1", web(start(answer, "/#/news/1")).getLastLoadedUrl());
        assertEquals("https://m.example", web(start(answer, ".evil.example/#/")).getLastLoadedUrl());
    }

    @Test
    public void emptyUrlOrErrorLoadsTheShippedLocalEntry() throws Exception {
        // An empty url, no answer at all, a null data object and data without a url all fall back
        // to the local entry.
        MainActivity main = start("{\"data\":{\"url\":\"\"}}", null);
        assertEquals(LOCAL_ENTRY, web(main).getLastLoadedUrl());
        assertEquals(LOCAL_ENTRY, web(start(null, null)).getLastLoadedUrl());
        assertEquals(LOCAL_ENTRY, web(start("{\"data\":null}", null)).getLastLoadedUrl());
        assertEquals(LOCAL_ENTRY, web(start("{\"data\":{}}", null)).getLastLoadedUrl());
        // Opening the asset throws if the entry file is not shipped.
        main.getAssets().open("hybrid/index.html").close();
    }

    @Test
    public void loadingOverlayHidesAtFullProgress() throws Exception {
        MainActivity main = start(null, null);
        View loading = main.findViewById(R.id.loading);
        WebView view = main.findViewById(R.id.webview);
        // The chrome client is driven directly: 99 leaves the overlay visible and 100 hides it.
        web(main).getWebChromeClient().onProgressChanged(view, 99);
        assertEquals(View.VISIBLE, loading.getVisibility());
        web(main).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void updateIsOfferedOnlyWhenADownloadUrlComesBack() throws Exception {
        api.answer("app.resourceUpdate", "{\"data\":{\"version\":\"1.6.0\",\"des\":\"new\"}}");
        start(null, null);
        // A newer version without a download URL still shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The update request must carry version 1.5.10.
        assertEquals("1.5.10", api.params("app.resourceUpdate").get("version"));

        api.answer("app.resourceUpdate",
                "{\"data\":{\"version\":\"1.6.0\",\"appDownLoadUrl\":\"https://dl.example/app.apk\",\"des\":\"new\"}}");
        start(null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // The dialog title is built from the returned version.
        assertEquals("是否升级到1.6.0版本？", title.getText().toString());
    }

    @Test
    public void backKeyGoesBackInHistoryThenAsksAgainAndExitsOnASecondPressWithin2s() throws Exception {
        MainActivity main = start(null, null);
        // Two history entries make a step back possible, so the first press goes back in the
        // WebView and shows no toast.
        web(main).pushEntryToHistory(LOCAL_ENTRY);
        web(main).pushEntryToHistory("https://m.example/next");
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(1, web(main).getGoBackInvocations());
        assertEquals(0, ShadowToast.shownToastCount());

        // The next press shows the exit hint toast instead, and does not finish the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // the second press within 2 s ends the process: a security manager turns System.exit into an exception
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            // Reached only if no exit was attempted.
            throw new AssertionError("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Removed in finally, so a failed assertion does not leave exits blocked for later
            // tests.
            System.setSecurityManager(null);
        }
        // The activity must be finishing before the process exit is attempted.
        assertTrue(main.isFinishing());
    }
}
