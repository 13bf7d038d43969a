package com.peldenia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldenia";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 6165;
  public static final String VERSION_NAME = "6.0.15";
}
