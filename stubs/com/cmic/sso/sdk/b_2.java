package com.cmic.sso.sdk;

/** Plain stand-in for the CMCC sign-in SDK's auth page settings: holds the logo it is given. */
public class b_2 {
    private int logoId;
    private String logoName;

    public void a(int logoId) {
        this.logoId = logoId;
    }

    public void a(String logoName) {
        this.logoName = logoName;
    }
}
