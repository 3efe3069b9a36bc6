package app.adblock;

import android.text.TextUtils;

import java.util.HashSet;

/**
 * Static hosts blocklist. Populated by {@link HostsLoader}.
 */
public final class HostsBlocklist {

    /**
     * Writes come from the loader thread and reads from callers without synchronization; isBlocked
     * may see a partial set while loading.
     */
    public static final HashSet blockedHosts = new HashSet();

    public static boolean isBlocked(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        int firstDot = host.indexOf(".");
        if (firstDot < 0) {
            return false;
        }

        // The host is blocked if it or one of its parent domains is listed
        if (blockedHosts.contains(host)) {
            return true;
        }
        // Recurses on the parent domain, e.g. "a.ads.example.com" checks "ads.example.com", then
        // "example.com"; a single label like "com" is never checked.
        if (firstDot + 1 < host.length()) {
            if (isBlocked(host.substring(firstDot + 1))) {
                return true;
            }
        }
        return false;
    }
}
