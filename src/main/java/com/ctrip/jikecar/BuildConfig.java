package com.ctrip.jikecar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ctrip.jikecar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "7.7.10";
  public static final boolean closeMCDCrashReport = false;
  public static final boolean OFFLINE = true;
  public static final boolean closeBuglyReport = false;
}
