package com.sdk.base.framework.bean;

/** Plain stand-in for the CUCC sign-in SDK's auth result: code (0 is success), message, token object. */
public class OauthResultMode {
    private final int code;
    private final String msg;
    private final Object object;

    public OauthResultMode(int code, String msg, Object object) {
        this.code = code;
        this.msg = msg;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "OauthResultMode{code=" + code + ", msg=" + msg + ", object=" + object + "}";
    }
}
