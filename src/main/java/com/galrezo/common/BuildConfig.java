package com.galrezo.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galrezo.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prd";
  public static final int VERSION_CODE = 81;
  public static final String VERSION_NAME = "5.0.0";
  public static final String FREE_PLAY_COURSE_ID = "181";
  // Fields from production flavor
  public static final String BASE_URL = System.getProperty("base.url", "https://backend.example/disc/rest/api/");
  public static final boolean IS_SIMULATION = false;
}
