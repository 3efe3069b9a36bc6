/*
 * Static web settings. They include an enabled flag, a user agent that can be overridden and falls
 * back to a fixed string, package-name arrays for four apps, and read permissions chosen by SDK
 * level. The static block builds two URL lists and discards them, then fills the package arrays.
 */
package app.web;

import android.graphics.Typeface;
import android.os.Build;

import java.util.ArrayList;

public final class WebConfig {

    public static boolean enabled = true;

    public static String userAgent = null;

    public static final String[] facebookPackages;

    public static final String[] instagramPackages;

    public static final String[] tiktokPackages;

    public static final String[] twitterPackages;

    static {
        // Site lists are built here but not stored
        ArrayList<String> defaultSites = new ArrayList<>();
        defaultSites.add("https://www.dailymotion.com/");
        defaultSites.add("https://vimeo.com/watch");
        defaultSites.add("https://www.google.com/");
        ArrayList<String> socialSites = new ArrayList<>();
        socialSites.add("https://m.facebook.com/");
        socialSites.add("https://www.instagram.com/");
        socialSites.add("https://twitter.com/");
        socialSites.add("https://www.tiktok.com/");
        socialSites.add("https://watch.plex.tv/movies-and-shows");
        facebookPackages = new String[]{"com.facebook.katana"};
        instagramPackages = new String[]{"com.instagram.android"};
        tiktokPackages = new String[]{"com.zhiliaoapp.musically", "com.ss.android.ugc.aweme.mobile", "com.ss.android.ugc.trill"};
        twitterPackages = new String[]{"com.twitter.android"};
    }

    public static String getUserAgent() {
        String agent = userAgent;
        // A null userAgent means none has been set, and the fixed mobile string is returned.
        return agent != null ? agent : "Mozilla/5.0 (Linux; Android 11; SM-G998W) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Mobile Safari/537.36";
    }

    /**
     * SDK 33 and up gets the three media-read permissions; SDK 30 to 32 gets only external read;
     * lower levels also get external write. A new array is returned on each call.
     */
    public static String[] getPermissions() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};
        }
        if (sdkInt >= 30) {
            return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * As a nested class, it is initialized only when mediumTypeface is first accessed, so the
     * typeface is created on that first use.
     */
    public static final class Typefaces {

        public static final Typeface mediumTypeface;

        static {
            Typeface create;
            // Style 0 is Typeface.NORMAL.
            create = Typeface.create("sans-serif-medium", 0);
            mediumTypeface = create;
        }
    }
}
