package com.cmic.sso.sdk.b;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the CMCC (China Mobile) sign-in SDK's auth helper; no carrier is reached.
 * It answers at once through the listener it is given, steered by the app id: a numeric app id
 * is the resultCode answered (103000 is success, and the login answer then carries a token made
 * from the app key); an empty app id answers null; any other app id answers JSON without a
 * resultCode.
 */
public class a_2 {
    private com.cmic.sso.sdk.b_2 setting;

    public a_2(Context context) {
    }

    /** Pre-fetch of the number (pre-login). */
    public void a(String appId, String appKey, long timeout, b_2 listener) {
        listener.a(answer(appId, appKey, false));
    }

    /** The auth page settings used by the next login. */
    public void a(com.cmic.sso.sdk.b_2 setting) {
        this.setting = setting;
    }

    /** Login: asks for the token. */
    public void a(String appId, String appKey, b_2 listener) {
        listener.a(answer(appId, appKey, true));
    }

    private static JSONObject answer(String appId, String appKey, boolean withToken) {
        if (appId == null || appId.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            if (!appId.matches("\\d+")) {
                return json.put("desc", "appid not registered");
            }
            json.put("resultCode", Integer.parseInt(appId));
            if (withToken && appId.equals("103000")) {
                json.put("token", "cmcc" + Integer.toHexString((appId + appKey).hashCode()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
