/*
 * Immutable country and language codes for a hot-topics request.
 */
package news.model;

import androidx.annotation.NonNull;

public final class HotTopicsRequest {
    @NonNull
    public final String countryCode;
    @NonNull
    public final String languageCode;

    public HotTopicsRequest(@NonNull String countryCode, @NonNull String languageCode) {
        this.countryCode = countryCode;
        this.languageCode = languageCode;
    }

    @NonNull
    @Override
    public String toString() {
        // The limit of 3 is fixed text in the log string, not a field.
        return "HotTopicsRequest{" +
                "countryCode='" + countryCode + "', " +
                "languageCode='" + languageCode + "', " +
                "limit=3}";
    }
}
