package com.galterix.smallapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "business.letterheadmaker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "letter";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.7";
}
