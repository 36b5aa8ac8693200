package com.synenia.project.library;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.zxy.tiny.Tiny;

public class LibApplication extends Application {
    public static boolean isDebug = false;

    /** Sets up the push and image compression SDKs the app calls. */
    protected void initSdks() {
        JPushInterface.setDebugMode(isDebug);
        JPushInterface.init(this);
        Tiny.getInstance().init(this);
    }
}
