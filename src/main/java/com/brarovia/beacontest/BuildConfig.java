package com.brarovia.beacontest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brarovia.beacontest";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 530;
  public static final String VERSION_NAME = "6.23.530-b5703cabf2fbb9874ae097c94dc5225951edee2a";
}
