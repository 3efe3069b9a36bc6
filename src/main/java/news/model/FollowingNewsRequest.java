/*
 * Mutable paging request holding a fixed page limit plus page ids, page index, type and an
 * optional next cursor.
 */
package news.model;

import androidx.annotation.Nullable;

public final class FollowingNewsRequest {
    public final int pageLimit;
    public int[] pageIds;
    public int pageIndex;
    public int type;
    @Nullable
    public String nextCursor;

    public FollowingNewsRequest(int pageSize) {
        this.pageLimit = pageSize;
    }

    /**
     * Only nextCursor varies in the printed text; every other value is fixed in the string.
     */
    public String toString() {
        return "NormalNewsRequest{country='us', category='" + null + "', nextCursor='" + nextCursor + "', limit='50', languageCode='en'}";
    }
}
