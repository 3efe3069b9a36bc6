package com.google.ads.mediation.thgoogleadmanager;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.google.ads.mediation.thgoogleadmanager";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final String GAM_ADAPTER_VERSION_NAME = "24.6.0.0";
  // Field from default config.
  public static final String GAM_SDK_VERSION_NAME = "24.6.0";
}
