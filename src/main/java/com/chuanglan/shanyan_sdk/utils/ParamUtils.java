package com.chuanglan.shanyan_sdk.utils;

import java.util.UUID;

/**
 * The timestamp and random nonce sent with a signed token report.
 */
public class ParamUtils {
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getRandoms() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
