/*
 * Base activity that wraps each subclass's content in a shared layout holding a toolbar, a
 * status-bar spacer and a RelativeLayout root. onCreate requests the window feature, installs that
 * layout and sets up the toolbar and spacer. It then asks getViewContent for the content and calls
 * initViews. Every setContentView overload ends in the three-argument one, which swaps the content
 * view in at index 0 of the root and anchors it below the toolbar or spacer unless overlying is
 * chosen. Subclasses shape the screen through the boolean hooks and also get helpers for the back
 * view, toasts, a tip dialog and a loading dialog.
 */
package jalvidor.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenia.project.R;

import jalvidor.widget.DTDialog;
import jalvidor.widget.DTLoadingDialog;
import jalvidor.widget.DTTipDialog;
import jalvidor.widget.DTToast;

public abstract class ActivityWithToolbar extends AppCompatActivity {

    private Toolbar toolbar;
    private View statusBarStub;
    private TextView backView;
    private TextView titleView;
    private RelativeLayout rootView;
    private View contentView;
    private DTTipDialog tipDialog;
    protected DTLoadingDialog loadingDialog;

    /**
     * Only attached to the back view, so the id check always passes here and taps go to
     * onBackClicked.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_back) {
                onBackClicked();
            }
        }
    };

    protected void onPreInit() {

    }

    protected void onPostInit() {

    }

    /**
     * Final to fix the order. The window feature must be requested before any content is set, and
     * the toolbar and spacer must exist before setContentView anchors content to them. onPreInit
     * runs first and onPostInit last.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreInit();
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // The superclass setter is called directly because the overridden ones add to rootView,
        // which has not been looked up yet.
        super.setContentView(R.layout.activity_base_mining);

        setupToolbar(isToolbarEnabled());
        setupStatusBar();
        setStatusBarVisible(shouldShowStatusBar());

        rootView = (RelativeLayout) findViewById(R.id.root_view);
        // The content is inflated against the root without attaching, so it gets RelativeLayout
        // params. A null result skips both setContentView and initViews and leaves the root empty.
        View content = getViewContent(LayoutInflater.from(this), rootView, false);
        if (content != null) {
            setContentView(content);
            initViews();
        }
        onPostInit();
    }

    /**
     * Returns the subclass's content view, or null to show only the bars; the container passed in
     * is the root layout.
     */
    public abstract View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot);

    public abstract void initViews();

    public void updateUI() {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setStatusBarVisible(boolean visible) {
        // Hiding the spacer also makes the window fullscreen; showing it clears that flag.
        statusBarStub.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public final void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Inflated against rootView without attaching, so the layout's root params become
        // RelativeLayout params.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, rootView, false));
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public final void setContentView(View contentView, ViewGroup.LayoutParams params) {
        // The previous content, if it is still in the root, is removed first so that at most one
        // content view is there.
        if (this.contentView != null && rootView.indexOfChild(this.contentView) != -1) {
            rootView.removeView(this.contentView);
        }
        this.contentView = contentView;
        // Index 0 makes the content the first child, drawn before any siblings already in the
        // root.
        rootView.addView(this.contentView, 0);
        setOverLying(isOverLying());
    }

    protected boolean isTitleShown() {
        return false;
    }

    protected boolean isBackShown() {
        return false;
    }

    private void setupToolbar(boolean isShow) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (!isShow) {
            toolbar.setVisibility(View.GONE);
        } else {
            // The toolbar becomes the support action bar with its own title hidden. The custom
            // title and back views are found only in this branch, so with the toolbar disabled
            // they stay null and the back-view helpers must not be called.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            titleView = (TextView) findViewById(R.id.tv_title);
            titleView.setVisibility(isTitleShown() ? View.VISIBLE : View.GONE);

            backView = (TextView) findViewById(R.id.tv_back);
            backView.setOnClickListener(backClickListener);
            backView.setVisibility(isBackShown() ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean isTranslucent() {
        return false;
    }

    protected void setBackVisible(boolean visible){
        backView.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    protected View getBackView(){
        return backView;
    }

    private void setupStatusBar() {
        // statusBarStub is looked up only here; its height is set from KitKat on.
        statusBarStub = findViewById(R.id.status_bar_stub);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // The spacer takes the system status bar height, so content laid out below it clears
            // the now translucent status bar.
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = statusBarStub.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBarStub.setLayoutParams(layoutParams);
        }
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // The system dimension is looked up by name; an id of 0 means none was found, and the
        // height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public void setStatusBarBackground(int color) {
        statusBarStub.setBackgroundColor(color);
    }

    protected boolean isOverLying() {
        return false;
    }

    public void setOverLying(boolean isOverLying) {
        if (contentView == null) {
            return;
        }
        // The cast assumes the content carries RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (isOverLying) {
            // Overlying replaces any toolbar or spacer anchor set earlier, since addRule
            // overwrites the BELOW rule.
            layoutParams.addRule(RelativeLayout.BELOW, -1);
        } else {
            // Anchor choice, for example: with the toolbar disabled and the status bar shown, the
            // content goes below the spacer; with neither, it gets the same value as the overlying
            // case.
            if (isToolbarEnabled()) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
            } else if (shouldShowStatusBar()) {
                // Without a toolbar, the content is anchored below the spacer.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.status_bar_stub);
            } else {
                layoutParams.addRule(RelativeLayout.BELOW, -1);
            }
        }
        contentView.setLayoutParams(layoutParams);
    }

    protected void setToolbarBackgroundRes(int resId) {
        // Toolbar and spacer are painted alike; setStatusBarColor paints only the spacer.
        toolbar.setBackgroundResource(resId);
        statusBarStub.setBackgroundResource(resId);
    }

    protected void setToolbarBackgroundColor(int color) {
        toolbar.setBackgroundColor(color);
        statusBarStub.setBackgroundColor(color);
    }

    protected void setStatusBarColor(int color) {
        statusBarStub.setBackgroundColor(color);
    }

    protected void onBackClicked() {
        onBackPressed();
    }

    protected void setBackText(String title) {
        backView.setText(title);
    }

    protected void setBackIcon(int drawableRes) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
        // size first or the drawable would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        backView.setCompoundDrawables(drawable, null, null, null);
    }

    protected void setBackTitleRes(int titleRes) {
        backView.setText(titleRes);
    }

    protected boolean shouldShowStatusBar() {
        return true;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Null when the toolbar is disabled; otherwise setTitle calls land in the custom title
        // view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void showTipDialog(String tip) {
        // A showing tip is dismissed and dropped first, and the OK listener drops its dialog too,
        // so each call builds a new one.
        dismissTipDialog();
        tipDialog = new DTTipDialog(this);
        tipDialog.setTitle(tip);
        tipDialog.setOnCenterButtonOkClicklistener(new DTTipDialog.OnClickListener() {
            @Override
            public void onClick(View v, DTDialog dtDialog) {
                tipDialog.dismiss();
                tipDialog = null;
            }
        });
        tipDialog.show();
    }

    protected void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so showTipDialog never reuses an old
        // dialog.
        tipDialog = null;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    public boolean isImmersive() {
        return false;
    }

    protected boolean isDarkStatusBar() {
        return false;
    }

    protected void showLongToast(String tip) {
        DTToast.getInstance(this).longShow(tip);
    }

    protected void showShortToast(String tip) {
        DTToast.getInstance(this).shortShow(tip);
    }

    protected void showLoadingDialog() {
        // Same lifecycle as the tip dialog, except that the reference is dropped only when the
        // dialog was showing, so an unshown dialog is reused.
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new DTLoadingDialog(this, false);
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
