package com.caltadex.track;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.caltadex.track";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "scqd";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "";
}
