/*
 * Gson-mapped translation reply with a string code, a message and a nested data block holding the
 * translations as a string-to-string map.
 */
package news.model;

import androidx.annotation.Nullable;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class TranslateResponse {
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private TranslateData data;

    @Nullable
    public String getCode() {
        return code;
    }

    @Nullable
    public TranslateData getData() {
        return data;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * Static, so Gson can create it without an outer instance; its map is null when the key is
     * absent.
     */
    public static class TranslateData {

        @SerializedName("translations")
        private Map<String, String> translations;

        @Nullable
        public Map<String, String> getTranslations() {
            return translations;
        }
    }
}
