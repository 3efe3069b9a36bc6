/*
 * Names the browser in a user-agent string by testing lowercase tokens in a fixed order. Null,
 * blank or unmatched input returns null.
 */
package app.util3;

import androidx.annotation.Nullable;

import java.util.Locale;

public final class UserAgentParser {

    @Nullable
    public static String parseBrowserName(@Nullable String userAgent) {
        String ua = userAgent == null ? null : userAgent.trim();
        if (ua == null || ua.isEmpty()) {
            ua = null;
        }

        if (ua != null) {
            // Locale.US keeps lowercasing independent of the device language, so the ASCII tokens
            // still match.
            String lowerUA = ua.toLowerCase(Locale.US);
            // Order matters because agents carry several tokens. A string with chrome/, safari/
            // and edg/ reaches the Edge branch first. One with only chrome/ and safari/ returns
            // Chrome, never Safari.
            if (lowerUA.contains("samsungbrowser/")) {
                return "Samsung Browser";
            } else if (lowerUA.contains("edg/") || lowerUA.contains("edge/")) {
                return "Edge";
            } else if (lowerUA.contains("firefox/") || lowerUA.contains("fxios/")) {
                return "Firefox";
            } else if (lowerUA.contains("opr/") || lowerUA.contains("opera/")) {
                return "Opera";
            } else if (lowerUA.contains("crios/") || lowerUA.contains("chrome/")) {
                return "Chrome";
            } else if (lowerUA.contains("safari/") && lowerUA.contains("version/")) {
                return "Safari";
            }
        }
        return null;
    }
}
