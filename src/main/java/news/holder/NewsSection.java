/*
 * Pairs a HotTopic channel with the news items shown under it.
 */
package news.holder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.ArrayList;
import java.util.List;

import news.model.HotTopic;

public final class NewsSection {
    @NonNull
    public final HotTopic channel;
    @NonNull
    public final ArrayList<NewsInfo> newsItems;

    /**
     * The list is always a new ArrayList owned by this section: null or empty input gives an empty
     * list, otherwise a copy, so later changes to the caller's list do not show here.
     */
    public NewsSection(@NonNull HotTopic channel, @Nullable List<NewsInfo> newsItems) {
        this.channel = channel;
        this.newsItems = newsItems == null || newsItems.isEmpty()
                ? new ArrayList<>()
                : new ArrayList<>(newsItems);
    }
}
