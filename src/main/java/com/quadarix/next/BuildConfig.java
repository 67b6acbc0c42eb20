package com.quadarix.next;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quadarix.next";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1253;
  public static final String VERSION_NAME = "1.2.5";
  public static final String OAK = "YOUR_DCLOUD_OAK";
  public static final String UTSVersion = "45304330353734";
}
