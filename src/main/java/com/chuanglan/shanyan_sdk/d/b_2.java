package com.chuanglan.shanyan_sdk.d;

/**
 * Listener of the one-key login: getPhoneCode gets 1000 with the signed JSON on success, or the
 * failure code with its message.
 */
public interface b_2 {
    void getPhoneCode(int code, String result);
}
