/*
 * Base for the app's activities: sets a layout and binds ButterKnife fields in one step, attaches
 * an optional bottom sheet to the layout's root, and picks a start address for the hybrid web
 * content. initBottomSheet must run before toggleBottomSheet, which relies on the behavior it
 * stores.
 */
package com.synenia.project.base;

import android.support.annotation.LayoutRes;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.synenia.project.library.base.BaseLibActivity;
import com.synenia.project.library.base.Constant;

public class BaseActivity extends BaseLibActivity {
    protected View bottomSheet;
    protected BottomSheetBehavior mBottomSheetBehavior;
    protected Unbinder unbinder;

    //兼容ButterKnife
    protected void _setContentView(@LayoutRes int layoutResID) {
        // ButterKnife.bind must follow setContentView, because it looks up views in the layout
        // that was just set.
        setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    // the sheet joins the CoordinatorLayout at the root of the activity's layout
    protected void initBottomSheet(@LayoutRes int layoutResID) {
        ViewGroup coordinator = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Inflated against the coordinator but not attached, so it gets the coordinator's layout
        // params before addView.
        bottomSheet = getLayoutInflater().inflate(layoutResID, coordinator, false);
        coordinator.addView(bottomSheet);
        // BottomSheetBehavior.from throws unless the sheet's parent is a CoordinatorLayout and the
        // sheet's layout declares the bottom-sheet behavior.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
    }

    protected void toggleBottomSheet() {
        // Only the expanded and collapsed states flip; a sheet that is hidden, dragging or
        // settling is left as it is.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bindings are released only when an Unbinder has been stored in this field.
        if (unbinder != null)
            unbinder.unbind();
    }

    public enum loadType {browser, local, test}

    protected String getEntry(loadType type) {
        // Every enum value is matched below, so any non-null type replaces this empty default.
        String url = "";
        switch (type) {
            case browser:
                url = "http://192.168.123.4:8088/#/";
                break;
            case test:
                // The test and local entries both open index.html from a local folder; only local
                // adds the "#/" route.
                url = "file://" + Constant.HYBRID_FILE_DEMO_PATH + "index.html";
                break;
            case local:
                url = "file://" + Constant.HYBRID_FILE_PATH + "index.html#/";
                break;
        }
        return url;
    }
}
