package com.cmic.sso.sdk.b;

import org.json.JSONObject;

/** Plain stand-in for the CMCC sign-in SDK's token listener: gets the SDK's answer (may be null). */
public interface b_2 {
    void a(JSONObject jsonObject);
}
