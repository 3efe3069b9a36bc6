/*
 * Builds a vertical feed of rows from a PendingNews: each non-null section becomes its own row
 * shown through a nested NewsListAdapter2, and the remaining items, if any, share one horizontal
 * row backed by NewsInfoAdapter. setNewsData rebuilds the rows list and refreshes the whole feed,
 * while getItemViewType and onBindViewHolder read that list by position. Clicks from the nested
 * lists reach the optional ForYouListener, which each row holder captures when it is created.
 */
package app.explore.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.view.InnerRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import news.holder.PendingNews;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class ForYouAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    public final Context context;
    @NonNull
    public final String channelId;
    /**
     * Passed to each nested NewsListAdapter2 built for a big-news row.
     */
    public final boolean showAds;

    /**
     * Read when a row holder is created and captured by it, so a listener set later reaches only
     * holders created after that.
     */
    @Nullable
    public ForYouListener listener;

    @NonNull
    public final ArrayList<RowItem> rows = new ArrayList<>();

    /**
     * Pushed to every nested list through setHighlight on each bind; NO_POSITION and 0 until
     * changed.
     */
    public int scrollPosition = RecyclerView.NO_POSITION;
    public int scrollOffset = 0;

    public interface ForYouListener {
        void onItemClick(@NonNull NewsInfo news);

        void onShareClick(@NonNull NewsInfo news);

        void onCommentClick(@NonNull NewsInfo news);

        void onLikeChanged(@NonNull NewsInfo news, boolean liked);
    }

    public ForYouAdapter(@NonNull Context context,
                         @NonNull String channelId,
                         boolean showAds) {
        this.context = context;
        this.channelId = channelId;
        this.showAds = showAds;
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setNewsData(@NonNull PendingNews pending) {
        // Rows are rebuilt from scratch on each call, so earlier rows never carry over.
        rows.clear();

        // Each news item gets its own big-news row
        List<NewsInfo> sections = Collections.unmodifiableList(pending.sections);
        // Null sections are skipped, so there can be fewer rows than sections.
        for (NewsInfo news : sections) {
            if (news != null) {
                rows.add(new RowItem(TYPE_BIG_NEWS, news, Collections.emptyList()));
            }
        }
        // Remaining items go into one horizontal row
        if (!Collections.unmodifiableList(pending.items).isEmpty()) {
            // The horizontal row holds a read-only view of pending.items rather than a copy, so
            // later changes to that list show when the row is next bound; it is added last, and
            // only for a non-empty list.
            List<NewsInfo> forYouItems = Collections.unmodifiableList(pending.items);
            rows.add(new RowItem(TYPE_FOR_YOU_LIST, null, forYouItems));
        }

        // The whole list is replaced, so no finer-grained change notice applies.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than TYPE_BIG_NEWS gets the horizontal row layout.
        if (viewType == TYPE_BIG_NEWS) {
            View v = inflater.inflate(R.layout.item_for_you_big_news_row, parent, false);
            return new BigNewsHolder(v, context, channelId, showAds, listener);
        } else {
            View v = inflater.inflate(R.layout.item_for_you_breaking_row, parent, false);
            return new BreakingNewsHolder(v, listener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RowItem item = rows.get(position);
        if (holder instanceof BigNewsHolder) {
            NewsInfo newsInfo = item.news;
            BigNewsHolder h = (BigNewsHolder) holder;

            // The scroll position and offset are pushed on every bind, including the empty case
            // below.
            h.listAdapter.setHighlight(scrollPosition, scrollOffset);
            // A null news clears the nested list, since a reused holder may still show an earlier
            // row's item.
            if (newsInfo == null) {
                // Show empty state
                h.listAdapter.setNews(Collections.emptyList());
                return;
            }
            // Each big-news row shows exactly one item in its nested list.
            h.listAdapter.setNews(Collections.singletonList(newsInfo));

        } else if (holder instanceof BreakingNewsHolder) {
            BreakingNewsHolder h = (BreakingNewsHolder) holder;
            h.breakingAdapter.setNews(item.newsList);
        }
    }

    // Row item

    private static final int TYPE_BIG_NEWS = 0;
    private static final int TYPE_FOR_YOU_LIST = 1;

    /**
     * Big-news rows carry news with an empty newsList; the horizontal row carries a null news with
     * the items list.
     */
    public static final class RowItem {
        public final int viewType;
        @Nullable
        public final NewsInfo news;
        @NonNull
        public final List<NewsInfo> newsList;

        public RowItem(int viewType, @Nullable NewsInfo news, @NonNull List<NewsInfo> newsList) {
            this.viewType = viewType;
            this.news = news;
            this.newsList = newsList;
        }
    }

    public static final class BigNewsHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final NewsListAdapter2 listAdapter;

        public BigNewsHolder(@NonNull View itemView,
                             @NonNull Context context,
                             @NonNull String channelId,
                             boolean showAds,
                             @Nullable ForYouListener listener) {
            super(itemView);
            RecyclerView rvBigNews = itemView.findViewById(R.id.rv_big_news);
            // Vertical nested list with nested scrolling off, so scroll gestures stay with the
            // outer feed.
            rvBigNews.setLayoutManager(new LinearLayoutManager(context));
            rvBigNews.setNestedScrollingEnabled(false);

            // Each holder builds its own NewsListAdapter2, so ad state and data are not shared
            // between rows.
            listAdapter = new NewsListAdapter2(context, showAds, 999, 999, channelId);
            // Actions from the nested list are forwarded to the feed listener.
            listAdapter.listener = new BigNewsCallbackAdapter(listener);
            rvBigNews.setAdapter(listAdapter);
        }
    }

    public static final class BreakingNewsHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final NewsInfoAdapter breakingAdapter;

        public BreakingNewsHolder(@NonNull View itemView,
                                  @Nullable ForYouListener listener) {
            super(itemView);
            InnerRecyclerView rvBreaking = itemView.findViewById(R.id.rv_breaking_news);
            rvBreaking.setLayoutManager(
                    new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rvBreaking.setNestedScrollingEnabled(false);
            breakingAdapter = new NewsInfoAdapter();
            // The listener is checked on each click; when it is null, clicks do nothing.
            breakingAdapter.listener = news -> {
                if (listener != null) {
                    listener.onItemClick(news);
                }
            };
            rvBreaking.setAdapter(breakingAdapter);
        }
    }
}
