/*
 * Null and "" count as empty; a string of spaces does not.
 */
package com.chuanglan.shanyan_sdk.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
