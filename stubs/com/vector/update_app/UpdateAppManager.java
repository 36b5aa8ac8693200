// Replacement for the update-dialog library's UpdateAppManager (com.vector.update_app): posts the
// params to the update URL through the HttpManager, lets the callback parse the answer, and when
// it says "Yes" offers the update in a dialog that downloads the APK and opens the installer.
package com.vector.update_app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.util.Map;

public class UpdateAppManager {
    private Activity activity;
    private String updateUrl;
    private HttpManager httpManager;
    private Map<String, String> params;
    private UpdateAppBean updateApp;

    public void checkNewApp(final UpdateCallback callback) {
        httpManager.asyncPost(updateUrl, params, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                UpdateAppBean bean = callback.a(result);
                // When the parse gives null or an update other than "Yes", nothing is called here,
                // whereas the library's own manager then calls the callback's noNewApp; a failed
                // request likewise reaches the callback in no way, as onError below has an empty
                // body where the library calls noNewApp with the error.
                if (bean != null && "Yes".equals(bean.update)) {
                    updateApp = bean;
                    callback.hasNewApp(bean, UpdateAppManager.this);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /** Shows the update dialog. */
    public void c() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + updateApp.newVersion + "版本？")
                .setMessage(updateApp.updateLog)
                .setCancelable(!updateApp.constraint)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (!updateApp.constraint) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    private void download() {
        String url = updateApp.apkFileUrl;
        httpManager.download(url, activity.getExternalCacheDir().getAbsolutePath(),
                url.substring(url.lastIndexOf('/') + 1), new HttpManager.FileCallback() {
                    @Override
                    public void onResponse(File file) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    public static class Builder {
        private final UpdateAppManager manager = new UpdateAppManager();

        public Builder setActivity(Activity activity) {
            manager.activity = activity;
            return this;
        }

        /** The update URL. */
        public Builder c(String updateUrl) {
            manager.updateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            manager.httpManager = httpManager;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            manager.params = params;
            return this;
        }

        /** Builds the manager. */
        public UpdateAppManager l() {
            return manager;
        }
    }
}
