package com.galrizo.assignment;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galrizo.assignment";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.galrizo.assignment";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "and";
  public static final int VERSION_CODE = 22061;
  public static final String VERSION_NAME = "1.0.0.22061";
  public static final boolean isEink = false;
  public static final String DEVICE_TYPE = "Android";
}
