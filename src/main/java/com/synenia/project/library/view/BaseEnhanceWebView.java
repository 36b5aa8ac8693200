/*
 * Both constructors call init, so a view built in code or from XML gets the same setup: DOM
 * storage on, a plain WebViewClient, and a chrome client that passes each received page title on.
 */
package com.synenia.project.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import wendu.dsbridge.DWebView;

// the app's web view: the bridge's DWebView, pages open inside it, the title goes to the WebViewCallBack
public class BaseEnhanceWebView extends DWebView {
    private WebViewCallBack webViewCallBack;

    public BaseEnhanceWebView(Context context) {
        super(context);
        init();
    }

    public BaseEnhanceWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The callback may be set late or never; titles received while it is null are
                // dropped.
                if (webViewCallBack != null) {
                    webViewCallBack.onTitleChange(title);
                }
            }
        });
    }

    /**
     * Passing null stops title delivery.
     */
    public void setWebViewCallBack(WebViewCallBack webViewCallBack) {
        this.webViewCallBack = webViewCallBack;
    }
}
