/*
 * Holder for the app name, icon and primary color given at construction; there are no setters, so
 * the values stay as passed.
 */
package com.welvelix.common.permissionguide.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public class PermissionConfig {

    private String mAppName;
    private Drawable mAppIcon;
    private @ColorInt
    int mPrimaryColor;

    public PermissionConfig(String appName, Drawable appIcon, @ColorInt int primaryColor) {
        mAppName = appName;
        mAppIcon = appIcon;
        mPrimaryColor = primaryColor;
    }

    public String getAppName() {
        return mAppName;
    }

    public Drawable getAppIcon() {
        return mAppIcon;
    }

    public @ColorInt
    int getPrimaryColor() {
        return mPrimaryColor;
    }
}
