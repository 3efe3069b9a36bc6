/*
 * Drives the For You feed as a list of rows, each hosting its own nested RecyclerView. setSections
 * flattens a NewsLists into FeedItem entries tagged with a view type, and getItemViewType returns
 * that tag. onCreateViewHolder builds the matching holder with its inner adapter and click
 * wrapper, and onBindViewHolder pushes the entry's list into that inner adapter. The listener is
 * captured by each holder when it is created, and the highlight is forwarded on every big-news
 * bind.
 */
package app.explore.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.ui.view.InnerRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.callbacks.ForYouHost;
import news.holder.NewsLists;
import news.holder.NewsSection;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class ForYouAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Captured by every holder's click wrapper when the holder is created, so it must be set
     * before the first rows are created. Holders made earlier keep the value they received,
     * including null.
     */
    @Nullable
    public ForYouHost listener;
    /**
     * FeedItem rows in display order, cleared and refilled by setSections.
     */
    @NonNull
    public final ArrayList items;

    @NonNull
    public final Context context;
    /**
     * Passed only to the inner NewsListAdapter2 of big-news rows.
     */
    public final boolean useCompactLayout;
    /**
     * -1 means no news is highlighted. Together with highlightMode it is pushed into each big-news
     * inner adapter on bind, so a change shows only after those rows are rebound.
     */
    public int highlightId;
    public int highlightMode;

    public ForYouAdapter2(@NonNull Context context, boolean useCompactLayout) {
        this.items = new ArrayList();
        this.highlightId = -1;
        this.highlightMode = 0;
        this.context = context;
        this.useCompactLayout = useCompactLayout;
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setSections(@NonNull NewsLists newsLists) {
        // Rows are added in a set order: the breaking carousel, then one big-news row per top
        // story, then the topic row, then the video row. For example, 2 channels, 3 top stories
        // with one null, no local news and 1 video give view types 1, 0, 0, 3, which is four rows.
        ArrayList items = this.items;
        items.clear();
        // Collections.unmodifiableList returns a read-only view, so rows read the live lists of
        // newsLists rather than copies.
        List<NewsInfo> breakingNews = Collections.unmodifiableList(newsLists.channels);
        if (!(breakingNews == null || breakingNews.isEmpty())) {
            items.add(new FeedItem(1, null, Collections.unmodifiableList(newsLists.channels),
                    Collections.emptyList(), Collections.emptyList()));
        }
        Iterator it = Collections.unmodifiableList(newsLists.topNews).iterator();
        while (it.hasNext()) {
            NewsInfo newsInfo = (NewsInfo) it.next();
            // Null top stories are skipped, so the big-news rows can number fewer than topNews
            // entries.
            if (newsInfo != null) {
                items.add(new FeedItem(0, newsInfo, Collections.emptyList(),
                        Collections.emptyList(), Collections.emptyList()));
            }
        }
        List<NewsSection> topics = Collections.unmodifiableList(newsLists.localNews);
        if (!(topics == null || topics.isEmpty())) {
            items.add(new FeedItem(2, null, Collections.emptyList(),
                    Collections.unmodifiableList(newsLists.localNews),
                    Collections.emptyList()));
        }
        // The video list goes into the sources slot, so it is shown by the recommend-source row
        // that onCreateViewHolder picks for type 3.
        if (!Collections.unmodifiableList(newsLists.videoNews).isEmpty()) {
            items.add(new FeedItem(3, null,
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.unmodifiableList(newsLists.videoNews)));
        }
        // A full rebind is used because the new row set may differ entirely from the old one.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // The stored type chooses the holder in onCreateViewHolder.
        return ((FeedItem) this.items.get(i)).viewType;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        FeedItem feedItem = (FeedItem) this.items.get(i);
        // Dispatch is by holder class rather than view type; each branch reads only the FeedItem
        // slot filled for that type.
        if (holder instanceof BigNewsViewHolder) {
            BigNewsViewHolder bigNewsViewHolder = (BigNewsViewHolder) holder;
            NewsInfo newsInfo = feedItem.news;
            int highlightId = this.highlightId;
            int highlightMode = this.highlightMode;
            NewsListAdapter2 newsListAdapter2 = bigNewsViewHolder.newsAdapter;
            // The highlight is set before the news so the tip label is computed against the
            // current id and mode; both calls rebind the whole inner list.
            newsListAdapter2.setHighlight(highlightId, highlightMode);
            if (newsInfo == null) {
                newsListAdapter2.setNews(Collections.emptyList());
                return;
            } else {
                // Each top story gets its own single-item inner list. A row with no news is bound
                // to an empty list rather than keeping the recycled holder's old story.
                newsListAdapter2.setNews(Collections.singletonList(newsInfo));
                return;
            }
        }
        if (holder instanceof BreakingViewHolder) {
            BreakingViewHolder breakingViewHolder = (BreakingViewHolder) holder;
            List<NewsInfo> list = feedItem.newsItems;
            NewsInfoAdapter newsInfoAdapter = breakingViewHolder.breakingAdapter;
            newsInfoAdapter.setNews(list);
            return;
        }
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            List<NewsSection> topics = feedItem.topics;
            TopicCardAdapter topicCardAdapter = topicViewHolder.topicAdapter;
            // Clearing first matters because a recycled holder still has the previous row's cards;
            // a null or empty topic list leaves the inner list empty.
            topicCardAdapter.items.clear();
            if (!(topics == null || topics.isEmpty())) {
                topicCardAdapter.items.addAll(topics);
            }
            topicCardAdapter.notifyDataSetChanged();
            return;
        }
        if (holder instanceof RecommendSourceViewHolder) {
            RecommendSourceViewHolder recommendSourceViewHolder = (RecommendSourceViewHolder) holder;
            List<NewsSourceItemInfo> sources = feedItem.sources;
            RecommendNewsSourceAdapter recommendNewsSourceAdapter = recommendSourceViewHolder.sourceAdapter;
            // Same clear-then-fill as the topic row, so a recycled source row never shows leftover
            // entries.
            recommendNewsSourceAdapter.items.clear();
            if (!(sources == null || sources.isEmpty())) {
                recommendNewsSourceAdapter.items.addAll(sources);
            }
            recommendNewsSourceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Any view type other than 0, 1 or 2, including 3, gets the recommend-source row.
        if (viewType == 0) {
            return new BigNewsViewHolder(inflater.inflate(R.layout.item_for_you_big_news_row, viewGroup, false), this.context, this.useCompactLayout, this.listener);
        }
        if (viewType == 1) {
            return new BreakingViewHolder(inflater.inflate(R.layout.item_for_you_breaking_row, viewGroup, false), this.listener);
        }
        if (viewType == 2) {
            return new TopicViewHolder(inflater.inflate(R.layout.item_for_you_topic_row, viewGroup, false), this.listener);
        }
        return new RecommendSourceViewHolder(inflater.inflate(R.layout.item_for_you_recommend_source_row, viewGroup, false), this.listener);
    }

    /**
     * Declares no methods; BreakingNewsCallback casts its owner to it.
     */
    public interface ForYouCallback {
    }

    public static final class BigNewsViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final NewsListAdapter2 newsAdapter;

        public BigNewsViewHolder(@NonNull View view, @NonNull Context context, boolean useCompactLayout, @Nullable ForYouHost forYouCallback) {
            super(view);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rv_big_news);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Turning off nested scrolling keeps the inner list out of nested scrolling with the
            // outer feed.
            recyclerView.setNestedScrollingEnabled(false);
            // The inner adapter is tagged "for_you" and gets a NewsItemActionListener built from
            // the host captured here.
            NewsListAdapter2 newsAdapter = new NewsListAdapter2(context, useCompactLayout, 999, 999, "for_you");
            this.newsAdapter = newsAdapter;
            newsAdapter.listener = new NewsItemActionListener(forYouCallback);
            recyclerView.setAdapter(newsAdapter);
        }
    }

    public static final class BreakingViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final NewsInfoAdapter breakingAdapter;

        public BreakingViewHolder(@NonNull View view, @Nullable ForYouHost forYouCallback) {
            super(view);
            RecyclerView recyclerView = (InnerRecyclerView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rv_breaking_news);
            // Breaking, topic and source rows scroll horizontally, unlike the vertical big-news
            // row.
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            NewsInfoAdapter newsInfoAdapter = new NewsInfoAdapter();
            this.breakingAdapter = newsInfoAdapter;
            newsInfoAdapter.listener = new BreakingNewsCallback(forYouCallback);
            recyclerView.setAdapter(newsInfoAdapter);
        }
    }

    /**
     * Only the field matching viewType carries data: news for 0, newsItems for 1, topics for 2 and
     * sources for 3. The other lists are empty and news is null.
     */
    public static final class FeedItem {
        public final int viewType;
        @Nullable
        public final NewsInfo news;
        @NonNull
        public final List<NewsInfo> newsItems;
        @NonNull
        public final List<NewsSection> topics;
        @NonNull
        public final List<NewsSourceItemInfo> sources;

        public FeedItem(int viewType, @Nullable NewsInfo newsInfo, @NonNull List<NewsInfo> newsItems, @NonNull List<NewsSection> topics, @NonNull List<NewsSourceItemInfo> sources) {
            this.viewType = viewType;
            this.news = newsInfo;
            this.newsItems = newsItems;
            this.topics = topics;
            this.sources = sources;
        }
    }

    public static final class TopicViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TopicCardAdapter topicAdapter;

        public TopicViewHolder(@NonNull View view, @Nullable ForYouHost forYouCallback) {
            super(view);
            RecyclerView recyclerView = (InnerRecyclerView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rv_topic_cards);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            TopicCardAdapter topicCardAdapter = new TopicCardAdapter();
            this.topicAdapter = topicCardAdapter;
            topicCardAdapter.listener = new ItemWrapper(forYouCallback);
            recyclerView.setAdapter(topicCardAdapter);
        }
    }

    public static final class RecommendSourceViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final RecommendNewsSourceAdapter sourceAdapter;

        public RecommendSourceViewHolder(@NonNull View view, @Nullable ForYouHost forYouCallback) {
            super(view);
            RecyclerView recyclerView = (InnerRecyclerView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rv_recommend_sources);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            RecommendNewsSourceAdapter recommendNewsSourceAdapter = new RecommendNewsSourceAdapter();
            this.sourceAdapter = recommendNewsSourceAdapter;
            recommendNewsSourceAdapter.listener = new ListenerHolder(forYouCallback);
            recyclerView.setAdapter(recommendNewsSourceAdapter);
            ((LinearLayout) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.ll_for_you_recommend_section_container)).setOnClickListener(new MultiActionClickListener(forYouCallback, 0));
        }
    }
}
