/*
 * Holds the settings the update feature reads: notification id and icon, dialog colors and
 * drawables, the remote config key, the current version code and an optional default
 * LatestVersionInfo. Instances are made only through Builder. Its constructor fills in defaults,
 * the chained setters overwrite them, and build looks up the version code from the installed
 * package when none was given. For the int color and drawable fields, zero means unset: the update
 * dialog checks the dialog background, button background, dot color and banner drawable for zero
 * and keeps its own defaults. The button text color is always applied.
 */
package com.welvelix.common.appupdate.model;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welvelix.common.appupdate.R;
import com.welvelix.common.util.AndroidUtils;

public class InitParam {

    /*
     * Notification id for update available notification
     */
    private int notificationId;

    /**
     * Null unless the builder sets it.
     */
    @Nullable
    private LatestVersionInfo defaultLatestVersionInfo;

    /**
     * Default image resource id which shows on top of the dialog.
     */
    private @DrawableRes int defaultTopBannerDrawableResId;

    /**
     * App's current version code.
     * If left as {@code 0}, the version code of the installed package is used.
     */
    private int currentVersionCode;

    /**
     * The small icon id to show in update available notification.
     * A default icon is provided if not set.
     */
    private @DrawableRes int notificationIconResId;

    /**
     * The background color of the notification icon.
     */
    private int notificationIconBgColor;

    /**
     * The dot color of the update description items
     */
    private int dotColor;

    /**
     * The background drawable res id of the update button
     */
    private int updateButtonBgDrawableResId;

    /**
     * The text color of the update button
     */
    private int updateButtonTextColor;

    /*
     * The background color of the update dialog
     */
    private int dialogBgColor;

    /**
     * The remote config key
     */
    private String remoteConfigKey;

    public LatestVersionInfo getDefaultLatestVersionInfo() {
        return defaultLatestVersionInfo;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public @DrawableRes int getDefaultTopBannerDrawableResId() {
        return defaultTopBannerDrawableResId;
    }

    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    public @DrawableRes int getNotificationIconResId() {
        return notificationIconResId;
    }

    public int getNotificationIconBgColor() {
        return notificationIconBgColor;
    }

    public int getDotColor() {
        return dotColor;
    }

    public int getUpdateButtonBgDrawableResId() {
        return updateButtonBgDrawableResId;
    }

    public int getUpdateButtonTextColor() {
        return updateButtonTextColor;
    }

    public int getDialogBgColor() {
        return dialogBgColor;
    }

    public String getRemoteConfigKey() {
        return remoteConfigKey;
    }

    /**
     * Setters can be called in any order and return the same builder. The last value set for a
     * field wins.
     */
    public static class Builder {

        private final InitParam mInitParam;
        /**
         * Only the application context is kept, and it is used later for the package lookup in
         * build.
         */
        private final Context mAppContext;

        public Builder(@NonNull Context context) {
            mInitParam = new InitParam();
            mAppContext = context.getApplicationContext();

            // Default notification id, used unless something outside the builder changes it, since
            // no setter here sets it.
            mInitParam.notificationId = 160309;
            // The color defaults are resolved right away, from the context passed in.
            mInitParam.notificationIconBgColor = ContextCompat.getColor(context, R.color.transparent);
            mInitParam.updateButtonTextColor = ContextCompat.getColor(context, R.color.white);
            // Default key; remoteConfigKey can replace it, including with null.
            mInitParam.remoteConfigKey = "com_AppUpdateNotify";
            // Platform download-done icon, used when no notification icon is set.
            mInitParam.notificationIconResId = android.R.drawable.stat_sys_download_done;
        }

        @NonNull
        public Builder defaultLatestVersionInfo(LatestVersionInfo versionInfo) {
            mInitParam.defaultLatestVersionInfo = versionInfo;
            return this;
        }

        @NonNull
        public Builder defaultTopBannerDrawableResId(@DrawableRes int drawableResId) {
            mInitParam.defaultTopBannerDrawableResId = drawableResId;
            return this;
        }

        @NonNull
        public Builder notificationIconResId(@DrawableRes int iconResId) {
            mInitParam.notificationIconResId = iconResId;
            return this;
        }

        @NonNull
        public Builder notificationIconBgColor(@ColorInt int color) {
            mInitParam.notificationIconBgColor = color;
            return this;
        }

        @NonNull
        public Builder dotColor(@ColorInt int color) {
            mInitParam.dotColor = color;
            return this;
        }

        @NonNull
        public Builder updateButtonBgDrawableResId(@DrawableRes int drawableResId) {
            mInitParam.updateButtonBgDrawableResId = drawableResId;
            return this;
        }

        @NonNull
        public Builder updateButtonTextColor(@ColorInt int color) {
            mInitParam.updateButtonTextColor = color;
            return this;
        }

        @NonNull
        public Builder dialogBgColor(@ColorInt int color) {
            mInitParam.dialogBgColor = color;
            return this;
        }

        /**
         * Leaving this at 0, or setting it to 0, makes build read the installed package's version
         * code.
         */
        @NonNull
        public Builder currentVersionCode(int currentVersionCode) {
            mInitParam.currentVersionCode = currentVersionCode;
            return this;
        }

        @NonNull
        public Builder remoteConfigKey(String key) {
            mInitParam.remoteConfigKey = key;
            return this;
        }

        /**
         * Returns the builder's single instance rather than a copy, so setters called after build
         * also change the returned object.
         */
        @NonNull
        public InitParam build() {
            if (mInitParam.currentVersionCode == 0) {
                AndroidUtils.VersionInfo versionInfo = AndroidUtils.getVersionInfo(mAppContext, mAppContext.getPackageName());
                // If the package info cannot be read, the version code stays 0.
                if (versionInfo != null) {
                    mInitParam.currentVersionCode = versionInfo.versionCode;
                }
            }
            return mInitParam;
        }
    }
}
