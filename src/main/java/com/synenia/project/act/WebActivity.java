/*
 * Hosts a web view that loads the page named by the "url" extra, exposes a JsBridge to its scripts
 * under the name "native" and shows the page's title in the action bar. The up arrow steps back
 * through the web view's history and closes the screen only when no earlier page remains.
 */
package com.synenia.project.act;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import butterknife.BindView;

import com.a.a.e;
import com.synenia.project.R;
import com.synenia.project.base.BaseActivity;
import com.synenia.project.base.JsBridge;
import com.synenia.project.library.view.BaseEnhanceWebView;
import com.synenia.project.library.view.WebViewCallBack;

public class WebActivity extends BaseActivity {
    @BindView(R.id.webview)
    BaseEnhanceWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _setContentView(R.layout.activity_web_webview);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Clears the activity title until the web view reports the page's own title through
            // onTitleChange.
            setTitle("");
        }
        // 注册供JS调用的本地方法
        JsBridge bridge = new JsBridge(this, mWebView);
        // Registered before the page is loaded, so the object is already in place when the first
        // page's scripts run.
        mWebView.addJavascriptObject(bridge, "native");

        mWebView.setWebViewCallBack(new WebViewCallBack() {
            @Override
            public void onTitleChange(String title) {
                setTitle(title);
            }
        });

        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);

        e.c(url);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Going back inside the web view keeps the user on this screen; it finishes only when
        // there is no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }

        return super.onSupportNavigateUp();
    }

}
