package com.pelvalix.lib_common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pelvalix.lib_common";
  public static final String BUILD_TYPE = "release";
  @Deprecated
  public static final String APPLICATION_ID = "com.pelvalix.lib_common";
  public static final String FLAVOR = "and";
  public static final int VERSION_CODE = 22085;
  public static final String VERSION_NAME = "4.0.19.22085";
  // Field from default config.
  public static final String API_HOST = "http://gateway.example/wdhb/";
  public static final String APP_CODE = "YOUR_APP_CODE";
  public static final String BASE_API_HOST = "http://gateway.example/";
  public static final String DEVICE_TYPE = "android";
  public static final String LOG_COLLECT_URL = "http://big-data-upload.example";
  public static final String LOG_UPLOAD_HOST = "schoolcenter.example:9000";
}
