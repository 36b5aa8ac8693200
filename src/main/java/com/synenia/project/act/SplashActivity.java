/*
 * Splash screen that draws a bundled image into the base splash's background view and then opens
 * MainActivity.
 */
package com.synenia.project.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.synenia.project.MainActivity;
import com.synenia.project.R;

public class SplashActivity extends com.synenia.project.library.base.SplashActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set when the base class's setup
        // runs.
        countDownTime = 3000;
        super.onCreate(savedInstanceState);
        Glide.with(mBgImage.getContext()).load(R.drawable.splash).into(mBgImage);
    }

    @Override
    protected void gotoActvity() {
        super.gotoActvity();
        // The base class's navigation runs first, then MainActivity is started from here.
        startActivity(new Intent(this, MainActivity.class));
    }
}
