/*
 * Turns a language code into the language's name as written in that language. The three Chinese
 * variants use fixed strings, and any code that cannot be turned into a name is returned
 * unchanged.
 */
package app.cast;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class LanguageNames {
    /**
     * Codes use an underscore for a region variant, which the display-name parser splits on.
     */
    public static final String[] SUPPORTED_LANGUAGES = {
            "en", "ar", "be", "bg", "cs", "da", "de", "el", "es", "fr",
            "fi", "he", "hi", "hu", "in", "it", "ja", "ko", "ms", "my",
            "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sr", "sv",
            "th", "tr", "uk", "ur", "vi", "zh", "zh_HK", "zh_TW"
    };

    @NonNull
    public static String getLanguageDisplayName(@Nullable String code) {
        if (TextUtils.isEmpty(code)) return "";

        if ("zh".equals(code)) {
            return "简体中文";
        }
        if ("zh_TW".equals(code) || "zh-Hant".equals(code)) {
            return "繁體中文（臺灣）";
        }
        if ("zh_HK".equals(code)) {
            return "繁體中文（香港）";
        }

        try {
            // The code is split on a hyphen or underscore: "en_US" becomes Locale("en", "US"), and
            // its display language in its own locale, "English", is returned with its first letter
            // capitalized.
            String[] seg = code.split("[-_]");
            Locale loc = seg.length >= 2 ? new Locale(seg[0], seg[1]) : new Locale(seg[0]);
            String raw = loc.getDisplayLanguage(loc);
            if (!TextUtils.isEmpty(raw)) {
                return Character.toUpperCase(raw.charAt(0)) + raw.substring(1);
            }
        } catch (Exception ignored) {
        }
        // Reached when the Locale yields an empty name or building it throws, so an unknown code
        // is shown as it was given.
        return code;
    }
}
