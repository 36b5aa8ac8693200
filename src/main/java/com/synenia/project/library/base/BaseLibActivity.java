/*
 * Base activity whose showToast any thread may call: runOnUiThread runs the toast at once on the
 * UI thread, or posts it there otherwise.
 */
package com.synenia.project.library.base;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class BaseLibActivity extends AppCompatActivity {

    // may be called from the JS bridge's thread
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseLibActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
