package com.sdk.mobile.manager;

/** Plain stand-in for the CUCC sign-in SDK's auth page settings (timeout, mode, loading text, flags). */
public class e {
    private int timeout;
    private int mode;
    private String loadingText;
    private boolean flagA;
    private boolean flagB;

    public void b(int timeout) {
        this.timeout = timeout;
    }

    public void a(int mode) {
        this.mode = mode;
    }

    public void a(String loadingText) {
        this.loadingText = loadingText;
    }

    public void a(boolean flag) {
        this.flagA = flag;
    }

    public void b(boolean flag) {
        this.flagB = flag;
    }
}
