package newsmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One page of a topic's news (news/topic_list): the caller sets topics and, for later pages,
 * nextCursor; fuid is filled in by NewsRequests.loadTopicNewsList.
 */
public final class TopicNewsRequest {
    @NonNull
    public String country = "us";
    @NonNull
    public String language = "en";
    @Nullable
    public String fuid;
    @Nullable
    public String topics;
    public int limit = 50;
    @Nullable
    public String nextCursor;

    @NonNull
    @Override
    public String toString() {
        return "TopicNewsRequest{country='" + country + "', language='" + language + "', topics='" + topics
                + "', nextCursor='" + nextCursor + "', limit=" + limit + "}";
    }
}
