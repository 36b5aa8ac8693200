/*
 * Shows a full-screen page in a WebView, with a title bar whose back button closes the activity.
 * The URL and title come from intent extras, and loading starts one second after a loading dialog
 * is shown. LotteryWebViewClient drives the dialog and an error page through two flags:
 * pageErrored, which is cleared when a page starts and set by an error callback, and
 * errorPageShown, which is set once the error page is first built. Page script can close the
 * activity either through an alert with a fixed message or by calling safeBack on the bridge
 * object exposed as native.
 */
package jalvidor.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenia.project.BuildConfig;
import com.synenia.project.R;

import jalvidor.util.Logger;
import jalvidor.util.StringUtils;
import jalvidor.widget.DTLoadingDialog;

public class ActivityLottery extends FragmentActivity {

    private final String baseUrl = "http://lottery.example/index.html#/";

    private final String userIdParam = "userId";

    private String url;
    private String title;

    private WebView webView;
    private View errorView;
    private ImageView backButton;
    private TextView titleView;

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            webView.canGoBack();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // An alert whose message equals this literal closes the activity and is reported as
            // handled, so no dialog appears; any other alert gets the default handling.
            if (message.equals("返回")) {
                finish();
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }
    };
    private LotteryWebViewClient webViewClient = new LotteryWebViewClient();
    /**
     * Set by showErrorPage and not cleared anywhere, so once an error page has been shown, each
     * later load that finishes without an error calls hideErrorPage.
     */
    boolean errorPageShown = false;
    /**
     * True from an error callback until the next page start; onPageFinished reads it to decide
     * whether to remove the error page.
     */
    boolean pageErrored = false;
    private DTLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
    }

    public void initViews() {

        // Either extra may be missing. A null or empty URL skips loading and shows no dialog, and
        // an empty title falls back to the default text.
        url = getIntent().getStringExtra(ActivityMining.PICK_STAR_URL);
        title = getIntent().getStringExtra(ActivityMining.PICK_STAR_TITLE);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText(StringUtils.isEmpty(title) ? "摘星星" : title);

        webView = (WebView) findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        configureWebView();

        if (url != null && !url.isEmpty()) {
            showLoading();
            // The load runs on the main thread one second after the dialog appears; onPageFinished
            // or an error callback then dismisses the dialog.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.log("Pick Star Url :" + url);
                    webView.loadUrl(url);
                }
            }, 1000);
        }
    }

    private String buildUrl(String userId, String host) {
        return String.format(url + "?userId=%s&host=%s", userId, host);
    }

    private void configureWebView() {
        // Remote debugging of page content is turned on only for debug builds on KitKat and later,
        // where the static setter exists.
        if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) WebView.setWebContentsDebuggingEnabled(true);
        
        // Script must run for the chrome client's alert handling and the native bridge to have any
        // effect.
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
        // Pinch zoom is enabled while the on-screen zoom buttons are hidden; wide viewport
        // together with overview mode fits the page to the screen width.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // Page script reaches JsBridge as the global object named native.
        webView.addJavascriptInterface(new JsBridge(), "native");
    }

    protected void showErrorPage() {
        Logger.log("showErrorPage");
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_lottery);
        // The error view is inflated once and reused on every later error.
        createErrorView();

        // Children are removed from the front until only the last remains. The error view then
        // goes in at index 0, beneath that child, the web view, which is hidden so that the error
        // view shows.
        while (layout.getChildCount() > 1)
            layout.removeViewAt(0);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(errorView, 0, p);
        webView.setVisibility(View.INVISIBLE);

        pageErrored = true;
        errorPageShown = true;
    }

    protected void hideErrorPage() {
        Logger.log("hideErrorPage");
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_lottery);
        // Same removal as showErrorPage: every child but the last goes, including the error view
        // at index 0, and the web view shows again.
        pageErrored = false;
        while (layout.getChildCount() > 1)
            layout.removeViewAt(0);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the failure layout on the first call only. Its reload text shows the loading dialog
     * and reloads the web view one second later, which runs the page start and finish callbacks
     * again.
     */
    protected void createErrorView() {
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.web_view_load_failure, null);
            TextView errReload = (TextView) errorView.findViewById(R.id.tv_reload);
            errReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showLoading();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.reload();
                        }
                    }, 1000);
                }
            });
            errorView.setOnClickListener(null);
        }
    }

    private class LotteryWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // shouldBlockUrl returns false for every URL, so navigation always falls through to
            // the default handling and the web view loads it itself.
            if (shouldBlockUrl(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Below Lollipop the request overload takes the default path without consulting
            // shouldBlockUrl.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (shouldBlockUrl(request.getUrl().toString())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page start clears the error flag, so a retry that finishes cleanly can
            // remove an error page left by an earlier failure.
            pageErrored = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // An error reported since the last start keeps the error page; otherwise a shown error
            // page is removed. The loading dialog is dismissed in both cases.
            if (!pageErrored) {
                if (errorPageShown) {
                    hideErrorPage();
                }
            }
            super.onPageFinished(view, url);
            hideLoading();
        }

        /**
         * The error code is only logged. Both error overloads end here, dismissing the dialog and
         * showing the error page.
         */
        private void handleLoadError(WebView view, int code) {
            Logger.log("网页加载出错 :" + code);
            hideLoading();
            showErrorPage();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.log("网页加载出错 :" + description);
            handleLoadError(view, errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.log("网页加载出错 :" + error);
            // This overload acts only on Marshmallow and later, where WebResourceError exposes
            // getErrorCode.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                handleLoadError(view, error.getErrorCode());
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        public boolean shouldBlockUrl(String url) {
            return false;
        }
    }

    final class JsBridge {
        @JavascriptInterface
        public void safeBack() {
            // Bridge methods are called off the main thread, so finish is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own teardown and must not be used after
        // destroy.
        webView.loadUrl("");   //加载空内容
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first and leaves the activity only when there is
        // no history left.
        if(webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }

    protected void showLoading() {
        // Any showing dialog is dismissed and dropped first; a dialog that exists but is not
        // showing is reused.
        hideLoading();
        if (loadingDialog == null) {
            loadingDialog = new DTLoadingDialog(this, true);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        // The reference is dropped only when the dialog was showing, so the next showLoading
        // builds a new one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
