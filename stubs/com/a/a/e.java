// Replacement for a logger the app calls under the short name com.a.a.e: c(message) logs at debug
// level to android.util.Log.
package com.a.a;

import android.util.Log;

public final class e {
    private static final String TAG = "App";

    /** Logs the message at debug level. */
    public static void c(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
