package com.galrizo.net;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.galrizo.net";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.galrizo.net";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0.0";
  // Fields from default config.
  public static final String GATEWAY_HOST_DEV = "http://gateway.dev.example";
  public static final String GATEWAY_HOST_RELEASE = "http://gateway.example";
  public static final String GATEWAY_HOST_TEST = "http://gateway.test.example";
}
