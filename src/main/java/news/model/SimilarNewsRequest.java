package news.model;

import androidx.annotation.NonNull;

/**
 * Request for the news similar to one news item, one page at a time.
 */
public final class SimilarNewsRequest {
    public String newsId;
    public String country;
    public String languageCode;
    public String category;
    public int pageNum;

    @NonNull
    @Override
    public String toString() {
        return "SimilarNewsRequest{newsId='" + this.newsId + "', country='" + this.country
                + "', languageCode='" + this.languageCode + "', category='" + this.category
                + "', pageNum=" + this.pageNum + "}";
    }
}
