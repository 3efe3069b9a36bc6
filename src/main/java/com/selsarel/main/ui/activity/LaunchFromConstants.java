package com.selsarel.main.ui.activity;

import androidx.annotation.Nullable;

import com.selsarel.main.model.AppType;

/**
 * Maps the launch-source strings passed around in launch intents to their meaning; the string
 * values must stay as they are wherever they are compared with equals.
 */
public class LaunchFromConstants {

    public static final String VALUE_FROM_SHORTCUT_APP_START = "from_app_start_shortcut";
    public static final String VALUE_FROM_TOOLBAR_NOTIFICATION_FACEBOOK = "from_toolbar_notification_facebook";
    public static final String VALUE_FROM_TOOLBAR_NOTIFICATION_INSTAGRAM = "from_toolbar_notification_instagram";
    public static final String VALUE_FROM_TOOLBAR_NOTIFICATION_TIKTOK = "from_toolbar_notification_tiktok";
    public static final String VALUE_FROM_TOOLBAR_NOTIFICATION_TWITTER = "from_toolbar_notification_twitter";
    public static final String VALUE_FROM_TOOLBAR_NOTIFICATION_GOOGLE = "from_toolbar_notification_google";
    public static final String VALUE_FROM_TOOLBAR_NOTIFICATION_URL = "from_toolbar_notification_url";
    public static final String VALUE_FROM_TOOLBAR_NOTIFICATION_LINK = "from_toolbar_notification_link";
    public static final String VALUE_FROM_UNREAD_VIDEO_NOTIFICATION = "from_unread_video_notification";
    public static final String VALUE_FROM_UNREAD_IMAGE_NOTIFICATION = "from_unread_image_notification";
    public static final String VALUE_FROM_MULTI_DOWNLOADING_NOTIFICATION = "from_multi_downloading_notification";
    public static final String VALUE_FROM_SINGLE_DOWNLOAD_NOTIFICATION = "from_single_download_notification";
    public static final String VALUE_FROM_DOWNLOAD_COMPLETE_NOTIFICATION = "from_download_complete_notification";
    public static final String VALUE_FROM_DOWNLOAD_FAILURE_NOTIFICATION = "from_download_failure_notification";
    public static final String VALUE_FROM_HOW_LONG_NOT_DOWNLOADED_NOTIFICATION = "from_how_long_not_downloaded_notification";
    public static final String VALUE_FROM_FROM_OPEN_LINK = "from_open_link";
    public static final String VALUE_FROM_FROM_SHARE = "from_share";
    public static final String VALUE_FROM_WEBSITE_NOTIFY = "from_website_notify";
    public static final String VALUE_FROM_WEBSITE_NEW_VIDEO_HAVE_UPDATED_NOTIFICATION = "from_website_new_video_have_updated_notification";
    public static final String VALUE_FROM_SINGLE_DOWNLOAD_COMPLETE_NOTIFICATION = "from_download_single_complete_notification";
    public static final String VALUE_FROM_SINGLE_DOWNLOAD_FAILED_NOTIFICATION = "from_single_download_failed_notification";

    /**
     * True only for the four per-app toolbar notification values; the Google, URL and link toolbar
     * values are not counted. A null input compares unequal to every constant, so it returns
     * false.
     */
    public static boolean isLaunchForFromApp(@Nullable String launchFrom) {
        return VALUE_FROM_TOOLBAR_NOTIFICATION_FACEBOOK.equals(launchFrom) ||
                VALUE_FROM_TOOLBAR_NOTIFICATION_INSTAGRAM.equals(launchFrom) ||
                VALUE_FROM_TOOLBAR_NOTIFICATION_TIKTOK.equals(launchFrom) ||
                VALUE_FROM_TOOLBAR_NOTIFICATION_TWITTER.equals(launchFrom);
    }

    /**
     * Returns the app for a per-app toolbar notification source, or null for any other value,
     * including null and the non-app toolbar sources.
     */
    @Nullable
    public static AppType parseLaunchFrom(@Nullable String launchFrom) {
        // This early return keeps the chain below in step with isLaunchForFromApp; a new app value
        // must be added in both places or it will map to null.
        if (!isLaunchForFromApp(launchFrom)) {
            return null;
        }

        AppType appType = null;
        if (VALUE_FROM_TOOLBAR_NOTIFICATION_FACEBOOK.equals(launchFrom)) {
            appType = AppType.Facebook;
        } else if (VALUE_FROM_TOOLBAR_NOTIFICATION_INSTAGRAM.equals(launchFrom)) {
            appType = AppType.Instagram;
        } else if (VALUE_FROM_TOOLBAR_NOTIFICATION_TIKTOK.equals(launchFrom)) {
            appType = AppType.TikTok;
        } else if (VALUE_FROM_TOOLBAR_NOTIFICATION_TWITTER.equals(launchFrom)) {
            appType = AppType.Twitter;
        }

        return appType;
    }
}
