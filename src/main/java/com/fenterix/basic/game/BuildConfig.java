package com.fenterix.basic.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenstudios.coinmania";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Unity";
  public static final int VERSION_CODE = 125002;
  public static final String VERSION_NAME = "1.25.002";
}
