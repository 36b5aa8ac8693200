/*
 * Keeps at most one progress dialog app-wide in a static field: showing replaces any open one,
 * cancelling dismisses and clears it, so repeated cancel calls do nothing.
 */
package com.synenia.project.library.view;

import android.app.Activity;
import android.app.ProgressDialog;

public class CProgressDialogUtils {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Activity activity) {
        cancelProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("请稍候...");
        // Back cannot close it; only cancelProgressDialog does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
