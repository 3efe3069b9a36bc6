/*
 * Gson-mapped block of hot topics with a date range, limit and market, exposing the topic list in
 * a null-safe way.
 */
package news.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class HotTopicsData {
    @SerializedName("date_range_utc")
    private DateRange dateRange;
    @SerializedName("date_utc")
    private String dateUtc;
    @SerializedName("limit")
    private int limit;
    @SerializedName("mkt")
    private String mkt;
    @SerializedName("topics")
    private List<HotTopic> topics;

    @NonNull
    public List<HotTopic> getTopics() {
        // Returns a new empty list when the JSON had no topics, so callers never get null; items
        // added to that list are not stored here.
        return topics == null ? new ArrayList<>() : topics;
    }

    public boolean hasTopics() {
        // False both for a missing list and for an empty one.
        return topics != null && !topics.isEmpty();
    }

    public void setTopics(ArrayList topics) {
        this.topics = topics;
    }
}
