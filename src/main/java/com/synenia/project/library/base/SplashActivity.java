/*
 * Shows the splash layout, then after countDownTime milliseconds calls gotoActvity, which by
 * default only closes the screen.
 */
package com.synenia.project.library.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.synenia.project.R;

public class SplashActivity extends BaseLibActivity {
    /**
     * Read once, when onCreate posts the delay, so a subclass must change it before calling
     * super.onCreate.
     */
    protected long countDownTime = 2000;
    protected ImageView mBgImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_splash);
        mBgImage = (ImageView) findViewById(R.id.splash_image);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoActvity();
            }
        }, countDownTime);
    }

    // 倒计时结束
    protected void gotoActvity() {
        // A subclass override replaces this finish as the step taken when the delay ends.
        finish();
    }
}
