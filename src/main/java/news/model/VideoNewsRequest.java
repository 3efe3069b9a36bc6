/*
 * Request holding only a nullable next cursor. toString prints the cursor alongside fixed country,
 * language, category, limit and index text.
 */
package news.model;

import androidx.annotation.Nullable;

public final class VideoNewsRequest {
    @Nullable
    public String nextCursor;

    @Override
    public String toString() {
        return "VideoNewsRequest{" +
                "country='US', " +
                "languageCode='en', category='world', " +
                "nextCursor='" + nextCursor + "', " +
                "limit=50, randomIndex=2" +
                "}";
    }
}
