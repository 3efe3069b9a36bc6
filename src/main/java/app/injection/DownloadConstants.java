/*
 * Holds two shared statics: the preferences store named vider, from which JsFetcher reads
 * common_js, and a set of URLs.
 */
package app.injection;

import app.prefs.SharedPreferencesHelper;

import java.util.HashSet;

public final class DownloadConstants {
    public static final SharedPreferencesHelper cache;
    public static final HashSet urls;

    static {
        cache = new SharedPreferencesHelper("vider");
        urls = new HashSet();
    }
}
