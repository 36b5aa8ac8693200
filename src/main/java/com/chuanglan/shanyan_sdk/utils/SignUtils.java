/*
 * Turns a parameter map into one signature string; copying the map into a TreeMap fixes the key
 * order, so the same fields sign the same way whatever map type the caller passes.
 */
package com.chuanglan.shanyan_sdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a report: the fields sorted by name, joined as "name=value&...", HMAC-SHA256 with the
 * app key, as lower-case hex.
 */
public class SignUtils {
    public static String sign(Map<String, Object> params, String key) {
        StringBuilder text = new StringBuilder();
        // Keys come out in natural order: {b=2, a=1} becomes "a=1&b=2", and a null value is
        // written as "null".
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // "%02x" pads each byte to two digits, so the 32-byte digest always gives 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null key also lands here, because its NullPointerException is caught and rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
