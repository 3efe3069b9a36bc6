/*
 * Collects one topic's news into a result array that it shares with other callbacks. Each callback
 * owns a single slot, index, in results. On error it stores an empty section for its topic so that
 * the slot is still filled. Both paths then hand the array and the counter to
 * ForYouNewsFragment.postSectionsWhenDone.
 */
package app.callbacks;

import androidx.annotation.NonNull;

import listeners.TopicNewsListener;
import error.ApiError;
import news.holder.NewsSection;
import news.model.HotTopic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class TopicNewsCallback implements TopicNewsListener {
    public final int index;
    public final NewsSection[] results;
    public final ForYouNewsFragment presenter;
    public final AtomicInteger pendingCount;
    public final HotTopic topic;

    public TopicNewsCallback(int i, ForYouNewsFragment presenter, AtomicInteger remaining, HotTopic topic, NewsSection[] sections) {
        this.presenter = presenter;
        this.results = sections;
        this.index = i;
        this.topic = topic;
        this.pendingCount = remaining;
    }

    @Override
    public final void onError(@NonNull ApiError error) {
        ForYouNewsFragment.LOG.error("requestTopicNewsList error: " + error.getMessage(), null);
        NewsSection placeholderSection = new NewsSection(topic, new ArrayList<>());
        // The placeholder keeps the topic at its position in the array even when its request
        // fails.
        results[index] = placeholderSection;
        ForYouNewsFragment.postSectionsWhenDone(presenter, pendingCount, results);
    }

    @Override
    public final void onSuccess(@NonNull List list) {
        NewsSection section = new NewsSection(topic, list);
        results[index] = section;
        ForYouNewsFragment.postSectionsWhenDone(presenter, pendingCount, results);
    }
}
