/*
 * Mutable news-list request with country, category, cursor, page limit, language code and an
 * index, printed field by field for logging.
 */
package news.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NewsListRequest {

    @NonNull
    public String country;
    @NonNull
    public String category;
    @Nullable
    public String nextCursor;
    public int limit;
    @NonNull
    public String languageCode;
    public int randomIndex;

    /**
     * Leaves every field at its default, so the NonNull strings are null until the caller sets
     * them.
     */
    public NewsListRequest() {
    }

    /**
     * Starts with no cursor, a limit of 50 and an index of 1; category is left null here.
     */
    public NewsListRequest(@NonNull String country, @NonNull String languageCode) {
        this.nextCursor = null;
        this.limit = 50;
        this.randomIndex = 1;
        this.country = country;
        this.languageCode = languageCode;
    }

    @Override
    public String toString() {
        return "NewsRequest{" +
                "country='" + country + "', " +
                "category='" + category + "', " +
                "nextCursor='" + nextCursor + "', " +
                "limit=" + limit + ", " +
                "languageCode='" + languageCode + "', " +
                "randomIndex=" + randomIndex + "}";

    }
}
