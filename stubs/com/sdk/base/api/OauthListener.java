package com.sdk.base.api;

import com.sdk.base.framework.bean.OauthResultMode;

/** Plain stand-in for the CUCC sign-in SDK's auth page listener. */
public interface OauthListener {
    void onSuccess(OauthResultMode result, com.sdk.mobile.c.a_2 controller);

    void onFailed(OauthResultMode result, com.sdk.mobile.c.a_2 controller);
}
