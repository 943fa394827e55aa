package com.pelvalix.classing;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.pelvalix.classing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "and";
  public static final int VERSION_CODE = 22085;
  public static final String VERSION_NAME = "4.0.19.22085";
  public static final String LIBRARY_PACKAGE_NAME = "com.pelvalix.classing";
  public static final int BaseWidth = 867;
}
