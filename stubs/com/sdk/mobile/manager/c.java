package com.sdk.mobile.manager;

import android.content.Context;

import com.sdk.base.api.CallBack;

/**
 * Plain stand-in for the CUCC (China Unicom) sign-in SDK's pre-fetch manager; no carrier is
 * reached. Steered by the app id given to a(appId, appKey): "0" succeeds (the pre-fetch hands on
 * a key made from the app key, valid for 60 s), a numeric app id fails with that code, any other
 * fails with -1. UiOauthManager answers by the same app id.
 */
public class c {
    static final c instance = new c();
    String appId;
    String appKey;
    private String key;
    private long keyTime;

    public static c a(Context context) {
        return instance;
    }

    public void a(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Pre-fetch: the key comes back as the success object. */
    public void a(int type, int timeout, CallBack<Object> callBack) {
        if ("0".equals(appId)) {
            key = "cucc" + Integer.toHexString(String.valueOf(appKey).hashCode());
            keyTime = System.currentTimeMillis();
            callBack.onSuccess(0, "ok", 0, key, "seq");
        } else {
            callBack.onFailed(code(), 0, "pre-fetch failed");
        }
    }

    /** Milliseconds the given pre-fetched key stays valid; 0 for a key this SDK did not hand out. */
    public long a(String key) {
        return key != null && key.equals(this.key) ? Math.max(0, 60000 - (System.currentTimeMillis() - keyTime)) : 0;
    }

    int code() {
        return appId != null && appId.matches("\\d+") ? Integer.parseInt(appId) : -1;
    }
}
