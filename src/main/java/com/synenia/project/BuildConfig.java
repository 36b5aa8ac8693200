package com.synenia.project;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.synenia.project";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "1.5.10";
  public static final String API_BASE_URL = "https://mapi.app-service.example/";
  public static final String STATIC_BASE_URL = "https://static.app-service.example/";
  public static final String PROJECT_CODE = "digdig";
  public static final boolean FLAG_ENABLED = true;
}
