package com.sdk.mobile.c;

/** Plain stand-in for the CUCC sign-in SDK's auth page controller: b() ends its loading, c() closes it. */
public class a_2 {
    public void b() {
    }

    public void c() {
    }
}
