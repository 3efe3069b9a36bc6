package com.selsarel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "oneplayer.local.web.video.player.downloader.vault";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "global";
  public static final int VERSION_CODE = 20400;
  public static final String VERSION_NAME = "2.4.0";
  // Field from build type: release
  public static final long BUILD_TIME = 1776331971318L;
}
