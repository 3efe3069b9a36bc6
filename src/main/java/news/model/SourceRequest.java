package news.model;

import androidx.annotation.NonNull;

/**
 * Request for the news sources of one country.
 */
public final class SourceRequest {
    @NonNull
    public final String countryCode;

    public SourceRequest(@NonNull String countryCode) {
        this.countryCode = countryCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "SourceRequest{countryCode='" + this.countryCode + "'}";
    }
}
