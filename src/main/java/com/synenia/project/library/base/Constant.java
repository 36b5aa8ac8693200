package com.synenia.project.library.base;

public class Constant {
    // folders of the pages the app ships (src/main/assets)
    public static final String HYBRID_FILE_PATH = "/android_asset/hybrid/";
    public static final String HYBRID_FILE_DEMO_PATH = "/android_asset/hybrid_demo/";
}
