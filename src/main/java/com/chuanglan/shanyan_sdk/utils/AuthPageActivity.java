package com.chuanglan.shanyan_sdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.auth.LoginManager;

/**
 * The CTCC auth page opened by AuthPageUtils: shows the masked number; leaving it by back
 * cancels the login with 1011, as the CUCC page's "oauth_back" does.
 */
public class AuthPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView number = new TextView(this);
        number.setText(getIntent().getStringExtra("number"));
        setContentView(number);
    }

    @Override
    public void onBackPressed() {
        LoginManager.getInstance().notifyResult(1011, "用户取消免密登录");
        super.onBackPressed();
    }
}
