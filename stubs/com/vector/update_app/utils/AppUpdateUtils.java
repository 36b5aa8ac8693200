// Replacement for the update-dialog library's AppUpdateUtils (com.vector.update_app.utils): the
// installed version, read from the package manager.
package com.vector.update_app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUpdateUtils {
    /** The version name. */
    public static String b(Context context) {
        return packageInfo(context).versionName;
    }

    /** The version code. */
    public static int c(Context context) {
        return packageInfo(context).versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
