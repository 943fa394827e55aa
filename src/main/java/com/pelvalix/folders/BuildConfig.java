package com.pelvalix.folders;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.pelvalix.folders";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "and";

  public static final int VERSION_CODE = 22085;

  public static final String VERSION_NAME = "4.0.19.22085";

  @Deprecated
  public static final String APPLICATION_ID = "com.pelvalix.folders";
}
