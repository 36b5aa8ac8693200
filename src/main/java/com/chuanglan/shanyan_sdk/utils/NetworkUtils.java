package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class NetworkUtils {
    /**
     * Reads the system's mobile data switch, Settings.Global "mobile_data" (with the subscription
     * id appended when one is given); an unset switch counts as on.
     */
    public static boolean isMobileDataEnabled(Context context, String subId) {
        String name = "mobile_data" + (subId == null ? "" : subId);
        return Settings.Global.getInt(context.getContentResolver(), name, 1) == 1;
    }
}
