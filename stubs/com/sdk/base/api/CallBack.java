package com.sdk.base.api;

/** Plain stand-in for the CUCC sign-in SDK's pre-fetch callback. */
public interface CallBack<T> {
    void onSuccess(int code, String msg, int status, T obj, String seq);

    void onFailed(int code, int status, String msg);
}
