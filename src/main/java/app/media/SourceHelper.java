/*
 * Maps numbered content sources to labels, installed app packages and alternate codes, and guesses
 * a source from a URL. Sources 1 to 4 stand for Facebook, Instagram, Twitter and TikTok, and 5 for
 * anything else.
 */
package app.media;

import android.content.Context;


import app.web.WebConfig;
import app.media3.AppResolver;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class SourceHelper {

    public static final String getSourceLabel(int source, Context context) {
        // Subtracting 1 sends source 1 to case 0; a source of 5, 0 or any other value gets the
        // "other apps" label.
        switch ((source - 1)) {
            case 0: return context.getString(R.string.facebook);
            case 1: return context.getString(R.string.instagram);
            case 2: return context.getString(R.string.twitter);
            case 3: return context.getString(R.string.tiktok);
            default: return context.getString(R.string.other_apps);
        }
    }

    /**
     * Maps 1-4 to 0-3 and 5 to 6; any other code reaches throw null, which raises a
     * NullPointerException.
     */
    public static int fromSourceCode(int sourceCode) {
        switch (sourceCode) {
            case 1: return 0;
            case 2: return 1;
            case 3: return 2;
            case 4: return 3;
            case 5: return 6;
            default: throw null;
        }
    }

    public static final String findInstalledPackage(int source, Context context) {
        String[] packages;
        switch ((source - 1)) {
            case 0: packages = WebConfig.facebookPackages; break;
            case 1: packages = WebConfig.instagramPackages; break;
            case 2: packages = WebConfig.twitterPackages; break;
            case 3: packages = WebConfig.tiktokPackages; break;
            default: packages = new String[0]; break;
        }
        // Returns the first installed package in array order. An unknown source uses an empty
        // array, so it returns "", the same result as when no package is installed.
        for (String pkg : packages) {
            if (AppResolver.isInstalled(context, pkg)) {
                return pkg;
            }
        }
        return "";
    }

    /**
     * Inverse of fromSourceCode: 0-3 become 1-4 and 6 becomes 5; any other value returns 0 rather
     * than throwing.
     */
    public static int toSourceCode(int source) {
        switch (source) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            case 6: return 5;
            default: return 0;
        }
    }

    public static int detectSourceFromUrl(String url) {
        // The checks are case-sensitive substring tests run in this order, so a URL containing
        // both "tiktok.com" and "instagram.com" returns 4. A URL containing "fb.watch" returns 1,
        // and a null url throws.
        if (url.contains("tiktok.com") || url.contains("douyin.com")) {
            return 4;
        }
        if (url.contains("instagram.com")) {
            return 2;
        }
        if (url.contains("facebook.com") || url.contains("fb.watch")) {
            return 1;
        }
        return (url.contains("twitter.com") || url.contains(".x.com") || url.contains("/x.com")) ? 3 : 5;
    }

}
