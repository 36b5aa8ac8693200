package com.sdk.base.api;

import android.view.View;

/** Plain stand-in for the CUCC sign-in SDK's listener of a view on its auth page. */
public interface OnCustomViewListener {
    void onClick(View view, com.sdk.mobile.c.a_2 controller);
}
