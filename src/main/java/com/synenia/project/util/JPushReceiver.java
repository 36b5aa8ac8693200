/*
 * Reacts to JPush broadcast intents by switching on the action string. Each broadcast's extras are
 * first formatted into a log line by formatExtras. Registration, notification, rich push and
 * connection events are only logged, and custom messages are passed to processMessage. An opened
 * notification starts an activity: the JSON in the push extra is copied into intent extras and
 * picks WebActivity or MainActivity. Every exception inside onReceive is caught and dropped.
 */
package com.synenia.project.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.log.util.Logger;
import com.synenia.project.MainActivity;
import com.synenia.project.act.WebActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Used as the tag argument of the Logger calls in formatExtras.
     */
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null bundle or malformed extra JSON throws here and ends handling silently in the
        // catch below, so no activity is started.
        try {
            Bundle bundle = intent.getExtras();
            // formatExtras runs for every action before the branch is chosen.
            Logger.debug("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.debug("[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.debug("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // processMessage has an empty body, so a custom message goes no further than the
                // log line above.
                processMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.debug("[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the notification id key is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.debug("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.debug("[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                Intent i = new Intent();
                String s = bundle.getString("cn.jpush.android.EXTRA");
                if (!TextUtils.isEmpty(s)) {
                    JSONObject object = new JSONObject(s);
                    Iterator<String> it = object.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // Every top-level key becomes a string extra, so the started activity
                        // reads the payload fields straight from its intent.
                        i.putExtra(key, object.getString(key));
                    }
                    // A url value starting with "http", which also matches "https", opens
                    // WebActivity; any other or missing url falls back to MainActivity.
                    if (!TextUtils.isEmpty(object.optString("url")) && object.optString("url").startsWith
                            ("http")) {
                        i.setClass(context, WebActivity.class);
                    } else {
                        i.setClass(context, MainActivity.class);
                    }
                } else {
                    i.setClass(context, MainActivity.class);
                }
                // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
                // clears activities above an existing instance of the target.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.info("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(
                        "cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction
                    ())) {
                // Reads as false when the connection extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE",
                        false);
                Logger.info("[MyReceiver]" + intent.getAction() + " connected state change to " +
                        connected);
            } else {
                Logger.info("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Errors while handling a push broadcast are ignored
        }
    }

    // 打印所有的 intent extra 数据
    private static String formatExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Adds one "\nkey:..., value:..." line per bundle entry, using typed getters for the known
        // int and boolean keys.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra adds nothing to the output; continue moves on to the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.info(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each top-level JSON field becomes its own line, prefixed with the bundle
                        // key.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse failure is logged and the remaining bundle keys are still formatted.
                    Logger.error(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    // Custom messages are not processed
    private void processMessage(Context context, Bundle bundle) {

    }

}
