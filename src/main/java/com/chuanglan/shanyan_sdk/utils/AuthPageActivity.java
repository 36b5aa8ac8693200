package com.chuanglan.shanyan_sdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.auth.LoginManager;

/**
 * The CTCC auth page opened by AuthPageUtils: shows the masked number; its button reports the
 * access code as the CTCC token; leaving it by back cancels the login with 1011, as the CUCC
 * page's "oauth_back" does.
 */
public class AuthPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this);
        number.setText(getIntent().getStringExtra("number"));
        page.addView(number);
        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().reportToken("CTCC", getIntent().getStringExtra("accessCode"), null);
                finish();
            }
        });
        page.addView(login);
        setContentView(page);
    }

    @Override
    public void onBackPressed() {
        LoginManager.getInstance().notifyFailure(1011, "用户取消免密登录");
        super.onBackPressed();
    }
}
