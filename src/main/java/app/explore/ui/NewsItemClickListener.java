/*
 * Opens the news summary screen for a tapped similar-news row and logs the tap with the article's
 * category.
 */
package app.explore.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.FavoriteStateListener;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;

import analytics.EventTracker;
import app.music.ui.MusicAnalytics;
import app.logging.Logger2;

public final class NewsItemClickListener implements View.OnClickListener {
    public final SimilarNewsAdapter adapter;
    public final NewsInfo news;
    public final RecyclerView.ViewHolder holder;

    public NewsItemClickListener(SimilarNewsAdapter adapter, NewsInfo news, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.news = news;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        SimilarNewsAdapter adapter = this.adapter;
        NewsInfo news = this.news;
        RecyclerView.ViewHolder holder = this.holder;

        FavoriteStateListener listener = adapter.listener;
        // If the adapter has no listener set, the tap does nothing.
        if (listener == null) return;

        int index = holder.getBindingAdapterPosition();
        // The listener's target must be a NewsSummaryActivity, and it is the activity passed to
        // start.
        NewsSummaryActivity activity = (NewsSummaryActivity) listener.target;

        Logger2 logger = NewsSummaryActivity.logger;
        String category = news.getCategory();
        // An empty or null category is reported as top, both in the CLK_NewsDetailRecommend event
        // and in the category handed to the new screen. A category such as sports is passed
        // through unchanged.
        String eventCategory = TextUtils.isEmpty(category) ? "top" : category;
        MusicAnalytics.logEvent("category", eventCategory, EventTracker.getInstance(), "CLK_NewsDetailRecommend");

        // The opened screen receives news_detail as its source tag.
        NewsSummaryActivity.start(activity, news, eventCategory, "news_detail");
    }
}
