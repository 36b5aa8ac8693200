/*
 * Sends JPush broadcasts to the app under Robolectric and checks what they start. An opened
 * notification opens WebActivity when its extra JSON holds an http url and MainActivity otherwise.
 * The other actions start nothing and only log.
 */
package com.synenia.project.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.synenia.project.MainActivity;
import com.synenia.project.act.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent push(String action, String key, String value) {
        // Limited to the app's package so the app's own receiver gets the broadcast. Idling the
        // main looper lets the receiver run before the next started activity, or null, is read.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        if (key != null) intent.putExtra(key, value);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationOpensWebPageForHttpUrlElseMainWithExtras() {
        String opened = "cn.jpush.android.intent.NOTIFICATION_OPENED";
        Intent web = push(opened, "cn.jpush.android.EXTRA", "{\"url\":\"https://h/news/1\",\"id\":\"7\"}");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h/news/1", web.getStringExtra("url"));
        assertEquals("7", web.getStringExtra("id"));
        // The flags are exactly NEW_TASK and CLEAR_TOP; a receiver has no activity task of its own
        // to start into.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, web.getFlags());
        // A url without the http scheme goes to MainActivity, still passed on as the url extra.
        Intent main = push(opened, "cn.jpush.android.EXTRA", "{\"url\":\"news/1\"}");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("news/1", main.getStringExtra("url"));
        // An empty extra also opens MainActivity.
        assertEquals(MainActivity.class.getName(), push(opened, "cn.jpush.android.EXTRA", "").getComponent().getClassName());
    }

    @Test
    public void otherActionsOnlyLog() {
        assertNull(push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-42"));
        assertNull(push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "hello"));
        assertNull(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", null, null));
        assertNull(push("cn.jpush.android.intent.CONNECTION", null, null));
        String logs = ShadowLog.getLogs().toString();
        // The registration ID and the message text both appear in the log.
        assertTrue(logs, logs.contains("reg-42") && logs.contains("hello"));
    }
}
