package translate;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * One language a news summary can be translated into, read from res/raw/languages.json: its code
 * and its name in several display languages (display language code to name).
 */
public class TranslateLanguage {

    @Nullable
    public String code;

    @Nullable
    public Map<String, String> name;

    @Nullable
    public String getCode() {
        return code;
    }

    /**
     * Name shown to a user whose language is displayLanguage; the English name when there is none
     * in that language.
     */
    @Nullable
    public String getName(@Nullable String displayLanguage) {
        if (name == null) {
            return null;
        }
        String value = displayLanguage != null ? name.get(displayLanguage) : null;
        return !TextUtils.isEmpty(value) ? value : name.get("en");
    }
}
