package com.snail.chosen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.pelverel.chosen.qh";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "quick";
  public static final int VERSION_CODE = 720;
  public static final String VERSION_NAME = "7.2.0";
}
