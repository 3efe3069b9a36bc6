package com.selsarel.common;

import android.graphics.Typeface;

import app.web.WebConfig;

/**
 * App-wide switches and values of the downloader UI. Package lists, permissions, the title font
 * and the fallback user agent come from {@link WebConfig}.
 */
public class Constants {
    /** Extra logging of the media download flow. */
    public static final boolean DOWNLOAD_LOG_ENABLED = false;

    /** Downloads can be added into albums. */
    public static final boolean ENABLE_ALBUM = true;

    /** Images found on web pages can be downloaded. */
    public static final boolean ENABLE_DOWNLOAD_IMAGE = true;

    /** Screens wider than this (dp) get the larger native ad layout and more columns. */
    public static final int WIDE_SCREEN_WIDTH_IN_DP = 500;

    /** Ads in a list are refreshed when the list becomes active again after this long (ms). */
    public static final long NATIVE_AD_IN_LIST_REFRESH_INTERVAL = 60 * 1000L;

    public static final String[] PACKAGE_NAMES_FACEBOOK = WebConfig.facebookPackages;
    public static final String[] PACKAGE_NAMES_INSTAGRAM = WebConfig.instagramPackages;
    public static final String[] PACKAGE_NAMES_TIKTOK = WebConfig.tiktokPackages;
    public static final String[] PACKAGE_NAMES_TWITTER = WebConfig.twitterPackages;

    /** The WebView's own user agent ("; wv" removed), set once the browser's WebView is set up. */
    public static String ORIGINAL_USER_AGENT = null;

    private Constants() {
    }

    public static String getUserAgent() {
        return ORIGINAL_USER_AGENT != null ? ORIGINAL_USER_AGENT : WebConfig.getUserAgent();
    }

    /** The permissions that give read access to media on this Android version. */
    public static String[] getStoragePermission() {
        return WebConfig.getPermissions();
    }

    public static final class UI {
        public static final Typeface TitleFont = WebConfig.Typefaces.mediumTypeface;

        private UI() {
        }
    }

    public static final class NotificationIds {
        /** Base of the ids of the per-task download result notifications. */
        private static final long TASK_RESULT_BASE = 2000L;

        private NotificationIds() {
        }

        /** One id per download task, shared by its complete and failed notifications. */
        public static int getTaskResultNotificationId(long taskId) {
            return (int) (taskId + TASK_RESULT_BASE);
        }
    }
}
