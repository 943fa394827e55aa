package com.pelvalix.blackboard;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelvalix.growth_and";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "and";
  public static final int VERSION_CODE = 22085;
  public static final String VERSION_NAME = "4.0.19.22085";
}
