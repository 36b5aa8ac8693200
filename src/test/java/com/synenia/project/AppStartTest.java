/*
 * Starts the app through its launcher intent and follows the splash screen into MainActivity,
 * printing each step with step. The ShellServer rule answers the API names index.appurl and
 * app.resourceUpdate. The splash countdown is read as the main looper's next scheduled task time,
 * and the looper is advanced exactly to it. Settle.requests then lets MainActivity's HTTP calls
 * finish before the WebView URL and the dialog state are checked.
 */
package com.synenia.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.ImageView;
import cn.jpush.android.api.JPushInterface;
import com.synenia.project.library.LibApplication;
import com.zxy.tiny.Tiny;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as a launcher does and prints each step: `mvn -B -q test -Dtest=AppStartTest` (README). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public ShellServer api = new ShellServer();

    @Test
    public void launcherSplashOpensMainActivityWhichLoadsTheApiPage() throws Exception {
        // Answers are set before any activity is built, so every request made during startup finds
        // one.
        api.answer("index.appurl", "{\"data\":{\"url\":\"https://m.app-service.example/#/\"}}")
                .answer("app.resourceUpdate", "{\"data\":{}}");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertTrue(LibApplication.isDebug);
        assertSame(app, Tiny.getInstance().getApplication());
        // The push registration id must be non-empty once the application is set up.
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        step("application " + app.getClass().getName() + " set up; push id " + JPushInterface.getRegistrationID(app));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the launch intent instead of being named, so the test
        // follows whichever activity the manifest marks as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        long before = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        long after = SystemClock.uptimeMillis();
        // The main looper's next scheduled task is taken as the end of the splash countdown.
        long countdown = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // The countdown must fall 3000 ms after setup, within the setup's own duration. For
        // example, setup from 100 to 140 allows 3100 to 3140.
        assertTrue("set up " + before + ".." + after + ", countdown " + countdown, countdown >= before + 3000 && countdown <= after + 3000);
        ImageView picture = (ImageView) splash.findViewById(R.id.splash_image);
        // Polls for up to 10 s of real time, idling the main looper every 10 ms, until the splash
        // picture has a drawable; it does not advance looper time to the countdown.
        for (long end = System.currentTimeMillis() + 10000; picture.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("splash picture", picture.getDrawable());
        step("launcher " + launcher.getName() + " shows the splash picture " + picture.getDrawable().getClass().getSimpleName());
        // Nothing has started yet, which shows the picture appears before the countdown fires.
        assertNull("picture before the countdown ends", shadowOf(splash).peekNextStartedActivity());
        // Advances looper time exactly to the countdown, so the scheduled task runs and starts the
        // next activity.
        ShadowLooper.idleMainLooper(countdown - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        step("after 3000 ms the splash closes and opens " + next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        step("MainActivity asks the API (" + api.server.url("/") + ") for index.appurl");
        // Must run before the WebView is read, so that the index.appurl answer has been handled.
        Settle.requests();
        String loaded = shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://m.app-service.example/#/", loaded);
        step("MainActivity loads " + loaded);
        // No dialog, because the update answer carries no download URL.
        assertNull(ShadowDialog.getLatestDialog());
        step("update check " + api.params("app.resourceUpdate") + ": no download URL, no update offered");
    }

    private static void step(String text) {
        System.out.println("[app] " + text);
    }
}
