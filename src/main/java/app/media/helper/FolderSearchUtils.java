package app.media.helper;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Keyword match for the folder and file search boxes.
 */
public final class FolderSearchUtils {

    /**
     * An empty keyword (a cleared search) matches everything; otherwise a field matches when it
     * contains the trimmed keyword, ignoring case. Null fields never match.
     */
    public static boolean matches(String keyword, String... fields) {
        if (TextUtils.isEmpty(keyword) || keyword.trim().isEmpty()) {
            return true;
        }
        String needle = keyword.trim().toLowerCase(Locale.ROOT);
        if (fields == null) {
            return false;
        }
        for (String field : fields) {
            if (field != null && field.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }
}
