package com.sdk.mobile.manager;

import android.content.Context;

import com.sdk.base.api.OauthListener;
import com.sdk.base.framework.bean.OauthResultMode;

/**
 * Plain stand-in for the CUCC sign-in SDK's auth page; no page is shown. It answers at once by the
 * app id given to c (see there): success carries a token made from the pre-fetched key (pre-open)
 * or from the app key (open).
 */
public class UiOauthManager {
    private static final UiOauthManager instance = new UiOauthManager();
    private final com.sdk.mobile.c.a_2 controller = new com.sdk.mobile.c.a_2();

    public static UiOauthManager getInstance(Context context) {
        return instance;
    }

    public static UiOauthManager getInstance() {
        return instance;
    }

    public void preOpenOauthActivityForCode(String key, e config, OauthListener listener) {
        answer("pre_" + key, listener);
    }

    public void openOauthActivityForCode(e config, OauthListener listener) {
        answer("open_" + c.instance.appKey, listener);
    }

    private void answer(String token, OauthListener listener) {
        c sdk = c.instance;
        if ("0".equals(sdk.appId)) {
            listener.onSuccess(new OauthResultMode(0, "ok", token), controller);
        } else {
            listener.onFailed(new OauthResultMode(sdk.code(), "auth failed", null), controller);
        }
    }
}
