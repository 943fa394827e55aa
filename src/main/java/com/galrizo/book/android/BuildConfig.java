package com.galrizo.book.android;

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
  public static final String APPLICATION_ID = "com.galrizo.book.android";
  /**
   * The constant BUILD_TYPE.
   */
  public static final String BUILD_TYPE = "debugTest";
  /**
   * The constant FLAVOR.
   */
  public static final String FLAVOR = "and";
  /**
   * The constant VERSION_CODE.
   */
  public static final int VERSION_CODE = 22062;
  /**
   * The constant VERSION_NAME.
   */
  public static final String VERSION_NAME = "1.0.0.22062";
  /**
   * The constant LIBRARY_PACKAGE_NAME.
   */
  public static final String LIBRARY_PACKAGE_NAME = "com.galrizo.book.android";
  /**
   * The constant DEVICE_TYPE.
   */
  public static final String DEVICE_TYPE = "Android";


  public static final boolean isEink = false;
}
