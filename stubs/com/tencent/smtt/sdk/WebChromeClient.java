// Stand-in for the X5 web engine's WebChromeClient (com.tencent.smtt.sdk): what the system
// WebView reports through X5's WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
