/*
 * Gson-mapped payload of a news page: a nullable list of news items and a nullable cursor for the
 * next page, both readable and replaceable or clearable.
 */
package news.model;

import androidx.annotation.Nullable;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ForYouNewsResponse {
    @SerializedName("list")
    @Nullable
    private List<NewsInfo> newsList;
    @SerializedName("next_cursor")
    @Nullable
    private NewsCursor nextCursor;

    @Nullable
    public List<NewsInfo> getNewsList() {
        return this.newsList;
    }

    @Nullable
    public NewsCursor getNextCursor() {
        return this.nextCursor;
    }

    /**
     * Takes a raw ArrayList, so element types are not checked at compile time.
     */
    public void setNewsList(@Nullable ArrayList arrayList) {
        this.newsList = arrayList;
    }

    /**
     * After this call getNextCursor returns null.
     */
    public void clearNextCursor() {
        this.nextCursor = null;
    }
}
