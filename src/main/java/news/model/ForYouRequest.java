package news.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Request for the personalised "for you" news page; nextCursor is the JSON cursor of the previous
 * page, empty or "0" for the first one.
 */
public final class ForYouRequest {
    @NonNull
    public final String country;
    @NonNull
    public final String language;
    public String fuid;
    public String nextCursor;
    public int limit;
    @NonNull
    public List topCategories = new ArrayList();
    @NonNull
    public List viewedNewsIds = new ArrayList();
    @NonNull
    public List favoriteNewsIds = new ArrayList();

    public ForYouRequest(@NonNull String country, @NonNull String language) {
        this.country = country;
        this.language = language;
    }

    @NonNull
    @Override
    public String toString() {
        return "ForYouRequest{country='" + this.country + "', language='" + this.language
                + "', nextCursor='" + this.nextCursor + "', limit=" + this.limit + "}";
    }
}
