package jalvidor.util;

import android.util.Log;

/**
 * Debug log of the mining screens, under one tag.
 */
public class Logger {

    private static final String TAG = "Mining";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
