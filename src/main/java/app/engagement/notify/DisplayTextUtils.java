/*
 * Cleans names before they go into notification text. sanitizeText drops control and format
 * characters and collapses whitespace; pickDisplayName falls back from the sanitized raw name to
 * the sanitized fallback and then to "media"; truncateDisplayName caps the chosen name at 40 code
 * points.
 */
package app.engagement.notify;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DisplayTextUtils {

    private static final int MAX_DISPLAY_NAME_LENGTH = 40;

    @NonNull
    public static String truncateDisplayName(@Nullable String rawName, @NonNull String fallbackName) {
        String normalized = pickDisplayName(rawName, fallbackName);
        // Length is measured in code points, not chars, so a surrogate pair such as an emoji
        // counts once and is never split by the cut below.
        int codePointCount = normalized.codePointCount(0, normalized.length());
        if (codePointCount <= MAX_DISPLAY_NAME_LENGTH) {
            return normalized;
        }
        // Example: a 45-code-point name keeps its first 40 code points and gains "...", giving 43
        // in total.
        int endIndex = normalized.offsetByCodePoints(0, Math.max(0, MAX_DISPLAY_NAME_LENGTH));
        return normalized.substring(0, endIndex) + "...";
    }

    @NonNull
    public static String sanitizeText(@Nullable String value) {
        if (value == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder(value.length());
        boolean previousWasSingleSpace = false;
        for (int i = 0; i < value.length(); ) {
            int codePoint = value.codePointAt(i);
            i += Character.charCount(codePoint);
            int type = Character.getType(codePoint);
            // Non-whitespace ISO controls such as NUL are dropped, while tab and newline fall
            // through to the whitespace branch. Format characters such as zero-width joiners are
            // dropped too.
            if ((Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint))
                    || type == Character.FORMAT) {
                continue;
            }
            if (Character.isWhitespace(codePoint)) {
                // The length check drops leading whitespace and the flag collapses runs, so "
                // a\t\n b " becomes "a b" once the trailing space is removed.
                if (!previousWasSingleSpace && sb.length() > 0) {
                    sb.append(' ');
                    previousWasSingleSpace = true;
                }
                continue;
            }
            sb.appendCodePoint(codePoint);
            previousWasSingleSpace = false;
        }
        int length = sb.length();
        // Collapsing leaves at most one trailing space, so deleting a single char is enough.
        if (length > 0 && sb.charAt(length - 1) == ' ') {
            sb.deleteCharAt(length - 1);
        }
        return sb.toString();
    }

    @NonNull
    public static String pickDisplayName(@Nullable String rawName, @NonNull String fallbackName) {
        String normalized = sanitizeText(rawName);
        // Text that is empty after sanitizing, such as whitespace only, counts as absent and moves
        // on to the fallback.
        if (normalized != null && normalized.length() != 0) {
            return normalized;
        }
        String normalizedFallback = sanitizeText(fallbackName);
        if (normalizedFallback != null && normalizedFallback.length() != 0) {
            return normalizedFallback;
        }
        return "media";
    }
}
