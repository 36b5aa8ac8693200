/*
 * Writes string values into the app-private "onekey_login" preferences file; apply saves them to
 * disk in the background.
 */
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

public class PreferenceUtils {
    private static final String NAME = "onekey_login";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
