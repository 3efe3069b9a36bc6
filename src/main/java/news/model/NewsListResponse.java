/*
 * Gson-mapped news page holding a list of items, an integer next cursor and an index; only the
 * list can be replaced.
 */
package news.model;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NewsListResponse {
    @SerializedName("list")
    private List<NewsInfo> newsList;
    @SerializedName("next_cursor")
    private int nextCursor;
    @SerializedName("index")
    private int index;

    public List<NewsInfo> getNewsList() {
        return this.newsList;
    }

    public int getNextCursor() {
        return this.nextCursor;
    }

    /**
     * Takes a raw ArrayList, so element types are not checked at compile time.
     */
    public void setNewsList(ArrayList arrayList) {
        this.newsList = arrayList;
    }
}
