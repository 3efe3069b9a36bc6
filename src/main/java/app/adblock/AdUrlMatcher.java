package app.adblock;

import android.net.Uri;

/**
 * Tells whether a request URL goes to an ad host of {@link HostsBlocklist}.
 */
public final class AdUrlMatcher {

    public static boolean matches(String url) {
        if (url == null) {
            return false;
        }
        return HostsBlocklist.isBlocked(Uri.parse(url).getHost());
    }
}
