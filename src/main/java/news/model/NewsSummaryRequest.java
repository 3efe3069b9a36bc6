package news.model;

import androidx.annotation.NonNull;

/**
 * Request for the summary of one news item, for the user's country, language and fuid.
 */
public final class NewsSummaryRequest {
    public String newsId;
    public String newsType;
    public String countryCode;
    public String languageCode;
    public String fuid;

    @NonNull
    @Override
    public String toString() {
        return "NewsSummaryRequest{newsId='" + this.newsId + "', newsType='" + this.newsType
                + "', countryCode='" + this.countryCode + "', languageCode='" + this.languageCode + "'}";
    }
}
