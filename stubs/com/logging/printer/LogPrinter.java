// Replacement for the logger com.logging.printer.LogPrinter: prints to android.util.Log;
// printFormat adds the calling thread's name.
package com.logging.printer;

import android.util.Log;

public class LogPrinter {
    private static final String TAG = "LogPrinter";

    public static void print(String message) {
        Log.d(TAG, message);
    }

    public static void printFormat(String message) {
        Log.d(TAG, "[" + Thread.currentThread().getName() + "] " + message);
    }
}
