/*
 * Derives a display name for a playlist: the title without its extension, else the last URL path
 * segment without query and extension, else a numbered fallback.
 */
package app.iptv.player;

public final class PlaylistNames {
    public static String playlistName(int index, String url, String title) {
        String urlLast;
        String name = baseName(title);
        if (name == null || name.length() == 0) {
            if (url == null || url.length() == 0) {
                urlLast = "";
            } else {
                int qmark = url.indexOf(63);
                if (qmark >= 0) url = url.substring(0, qmark);
                int slash = url.lastIndexOf(47);
                if (slash >= 0) url = url.substring(slash + 1);
                urlLast = url;
            }
            name = baseName(urlLast);
            if (name == null || name.length() == 0) {
                // Indexes below 1 are clamped, so index 0 gives "Playlist 1".
                name = "Playlist " + Math.max(1, index);
            }
        }
        return name;
    }

    public static String baseName(String s) {
        if (s == null || s.length() == 0) return "";
        String trimmed = s.trim();
        int qmark = trimmed.indexOf(63);
        if (qmark >= 0) trimmed = trimmed.substring(0, qmark);
        // dot > 0 keeps names that start with a dot, so ".m3u" stays ".m3u", while "a.b.m3u" gives
        // "a.b".
        int dot = trimmed.lastIndexOf(46);
        return (dot > 0 ? trimmed.substring(0, dot) : trimmed).trim();
    }
}
