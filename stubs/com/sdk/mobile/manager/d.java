package com.sdk.mobile.manager;

import com.sdk.base.api.OnCustomViewListener;

import java.util.HashMap;
import java.util.Map;

/** Plain stand-in for the CUCC sign-in SDK's registry of listeners for the auth page's views, by name. */
public class d {
    private static final d instance = new d();
    private final Map<String, OnCustomViewListener> listeners = new HashMap<>();

    public static d a() {
        return instance;
    }

    public void a(String name, OnCustomViewListener listener) {
        listeners.put(name, listener);
    }
}
