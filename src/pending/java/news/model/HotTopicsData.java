package news.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import xo.c_2;

public class HotTopicsData {
    @c_2("date_range_utc")
    private DateRange dateRange;
    @c_2("date_utc")
    private String dateUtc;
    @c_2("limit")
    private int limit;
    @c_2("mkt")
    private String mkt;
    @c_2("topics")
    private List<HotTopic> topics;

    @NonNull
    public List<HotTopic> getTopics() {
        // Never null. A missing list gives a new empty list, so adding to it does not change this
        // object.
        return topics == null ? new ArrayList<>() : topics;
    }

    public boolean hasTopics() {
        return topics != null && !topics.isEmpty();
    }

    public void setTopics(ArrayList topics) {
        this.topics = topics;
    }
}
