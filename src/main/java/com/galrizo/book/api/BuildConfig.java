package com.galrizo.book.api;

/**
 * The type Build config.
 */
public final class BuildConfig {

  /**
   * The constant DEBUG.
   */
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  /**
   * The constant APPLICATION_ID.
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.galrizo.book.api";
  /**
   * The constant BUILD_TYPE.
   */
  public static final String BUILD_TYPE = "debugTest";
  /**
   * The constant FLAVOR.
   */
  public static final String FLAVOR = "";
  /**
   * The constant VERSION_CODE.
   */
  public static final int VERSION_CODE = 22062;
  /**
   * The constant VERSION_NAME.
   */
  public static final String VERSION_NAME = "1.0.0.22062";
  /**
   * The constant FCR_API_HOST.
   */
  public static final String FCR_API_HOST = "http://api.example";
  /**
   * The constant GATEWAY_HOST.
   */
  public static final String GATEWAY_HOST = "http://gateway.example";
  /**
   * The constant COLLECT_HOST.
   */
  public static final String COLLECT_HOST = "http://192.168.100.100:8088";
  /**
   * The constant LEARN_ASSESSMENT.
   */
  public static final String LEARN_ASSESSMENT = "http://192.168.200.107:12200/Assessment?";
  /**
   * The constant MICRO_MEMOIR.
   */
  public static final String MICRO_MEMOIR = "http://192.168.101.77:58601/views/index.html?";
  /**
   * The constant LOG_UPLOAD_HOST.
   */
  public static final String LOG_UPLOAD_HOST = "192.168.101.78:9000";
  /**
   * The constant LIBRARY_PACKAGE_NAME.
   */
  public static final String LIBRARY_PACKAGE_NAME = "com.galrizo.book.api";
  /**
   * The constant APP_TOKEN.
   */
  public static final String APP_TOKEN = "YOUR_APP_TOKEN";
  /**
   * The constant LOG_ENABLE.
   */
  public static final boolean LOG_ENABLE = true;
}
