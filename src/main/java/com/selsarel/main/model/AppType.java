/*
 * Identifies which social app a piece of media came from, and maps each kind to a stable int code,
 * a localized display name, an icon resource and the package name of an installed client. A kind
 * can be recovered from a stored code, guessed from a URL by host substring, or guessed from a
 * content file id by looser keyword matching. Other is the catch-all when nothing specific
 * matches.
 */
package com.selsarel.main.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.common.Constants;
import com.welvelix.common.util.AndroidUtils;

public enum AppType {
    /**
     * The int codes skip 4 and 5, so parseFrom(int) maps them explicitly instead of relying on
     * ordinal positions.
     */
    Facebook(0),
    Instagram(1),
    Twitter(2),
    TikTok(3),
    Other(6);

    private final int mValue;

    public int getValue() {
        return mValue;
    }

    AppType(int value) {
        mValue = value;
    }

    /**
     * Any kind without its own case, which here is only Other, gets the generic other-apps string.
     */
    public String getName(Context context){
        switch (this) {
            case Facebook:
                return context.getString(R.string.facebook);
            case Instagram:
                return context.getString(R.string.instagram);
            case Twitter:
                return context.getString(R.string.twitter);
            case TikTok:
                return context.getString(R.string.tiktok);
            default:
                return context.getString(R.string.other_apps);
        }
    }

    /**
     * Returns null for codes with no kind, such as 4, 5 or any negative number, so callers must
     * handle a missing match.
     */
    @Nullable
    public static AppType parseFrom(int value){
        if (value == 0){
            return Facebook;
        } else if (value == 1){
            return Instagram;
        } else if (value == 2){
            return Twitter;
        } else if (value == 3){
            return TikTok;
        } else if (value == 6){
            return Other;
        }
        return null;
    }

    @NonNull
    public static AppType parseFrom(@NonNull String url){
        if (url.contains("tiktok.com") || url.contains("douyin.com")) {
            return TikTok;
        }
        if (url.contains("instagram.com")) {
            return Instagram;
        }
        if (url.contains("facebook.com") || url.contains("fb.watch")) {
            return Facebook;
        }
        if (url.contains("twitter.com") || url.contains(".x.com") || url.contains("/x.com")) {
            return Twitter;
        }
        return Other;
    }

    /**
     * Matches bare keywords anywhere in the id rather than host names, so any id containing the
     * word twitter is classified as Twitter. Unlike the URL variant, it has no x.com check.
     */
    public static AppType parseFromContentUri(@NonNull String fileId) {
        if (fileId.contains("tiktok") || fileId.contains("douyin")) {
            return TikTok;
        }
        if (fileId.contains("instagram")) {
            return Instagram;
        }
        if (fileId.contains("facebook") || fileId.contains("fb.watch")) {
            return Facebook;
        }
        if (fileId.contains("twitter")) {
            return Twitter;
        }
        return Other;
    }

    /**
     * Returns the first package in the kind's candidate list that AndroidUtils reports as
     * installed, so list order sets the preference. An empty string means none is installed or the
     * kind is Other.
     */
    public String getPackageName(Context context) {
        switch (this) {
            case Facebook:
                for (String packageName : Constants.PACKAGE_NAMES_FACEBOOK) {
                    if (AndroidUtils.isAppInstalled(context, packageName)) {
                        return packageName;
                    }
                }
                return "";
            case Instagram:
                for (String packageName : Constants.PACKAGE_NAMES_INSTAGRAM) {
                    if (AndroidUtils.isAppInstalled(context, packageName)) {
                        return packageName;
                    }
                }
                return "";
            case Twitter:
                for (String packageName : Constants.PACKAGE_NAMES_TWITTER) {
                    if (AndroidUtils.isAppInstalled(context, packageName)) {
                        return packageName;
                    }
                }
                return "";
            case TikTok:
                for (String packageName : Constants.PACKAGE_NAMES_TIKTOK) {
                    if (AndroidUtils.isAppInstalled(context, packageName)) {
                        return packageName;
                    }
                }
                return "";
            default:
                return "";
        }
    }

    /**
     * Other returns 0, which Android never uses as a valid resource id, so callers need to test
     * for it before loading an icon.
     */
    public int getAppIconResId() {
        switch (this) {
            case Facebook:
                return R.drawable.pic_icon_facebook;
            case Instagram:
                return R.drawable.pic_icon_instagram;
            case Twitter:
                return R.drawable.pic_icon_twitter;
            case TikTok:
                return R.drawable.pic_icon_tiktok;
            default:
                return 0;
        }
    }
}
