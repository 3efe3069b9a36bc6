package news.model;

import androidx.annotation.Nullable;

import java.util.Map;

import xo.c_2;

public class TranslateResponse {
    /**
     * code is a String here, unlike the int codes of the news responses.
     */
    @c_2("code")
    private String code;
    @c_2("message")
    private String message;
    @c_2("data")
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

    public static class TranslateData {

        @c_2("translations")
        private Map<String, String> translations;

        /**
         * May be null when the payload leaves out translations. Check before looking up a key.
         */
        @Nullable
        public Map<String, String> getTranslations() {
            return translations;
        }
    }
}
