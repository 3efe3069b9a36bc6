/*
 * Classifies URLs by their suffix. isM3uUrl and isPlaylistUrl detect .m3u playlists, and
 * isPlaylistUrl also accepts anything that contains m3u8. isExcluded flags static web resources.
 */
package app.iptv.player;

import java.util.Locale;
import java.util.regex.Pattern;

public final class M3uUrlMatcher {
    /**
     * ".m3u" must end the string or come just before a query or fragment: "a.m3u?x=1" matches,
     * while "a.m3u8" and "a.m3u/x" do not.
     */
    public static final Pattern M3U_PATTERN = Pattern.compile("^.*\\.m3u([?#].*)?$", Pattern.CASE_INSENSITIVE);

    public static boolean isM3uUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        // Trimming first means surrounding whitespace does not block a match.
        String normalized = url.trim().toLowerCase(Locale.US);
        return M3U_PATTERN.matcher(normalized).matches();
    }

    /** Static resources (style sheets, scripts, json, images, fonts) are never probed as playlists. */
    public static boolean isExcluded(String url) {
        return url != null && EXCLUDED_PATTERN.matcher(url).matches();
    }

    /**
     * The pattern is case-sensitive and isExcluded does not lowercase, so "LOGO.PNG" is not
     * excluded. \b lets "app.js?v=2" match but not "x.jsonp".
     */
    public static final Pattern EXCLUDED_PATTERN = Pattern.compile("^.*\\.(css|js|json|png|jpg|jpeg|gif|webp|ico|svg|woff|woff2|ttf|otf)\\b.*$");

    public static boolean isPlaylistUrl(String url) {
        if (url == null) {
            return false;
        }
        String normalized = url.toLowerCase(Locale.US);
        // "m3u8" anywhere counts, even inside a query string.
        return normalized.contains("m3u8") || M3U_PATTERN.matcher(normalized).matches();
    }
}
