/*
 * Opens a search result news item in one of two screens and logs analytics events on the way.
 * Every tap logs a recommend-click event with the item's category. Video-like items then get a
 * second event and open the video detail activity. All others open the summary activity. The
 * adapter's load-more callback supplies the fragment used as the launch context.
 */
package app.explore.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import analytics.EventTracker;
import app.callbacks.SearchResultFragment;
import app.ui.clicks.LicenseDebugTabListener;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;
import com.welvelix.thcommon_newsui.ui.activity.VideoNewsDetailActivity;

import java.util.HashMap;

public final class NewsItemClickListener3 implements View.OnClickListener {
    public final SearchNewsAdapter adapter;
    public final NewsInfo news;

    public NewsItemClickListener3(SearchNewsAdapter adapter, NewsInfo news) {
        this.adapter = adapter;
        this.news = news;
    }

    @Override
    public final void onClick(View v) {
        final LicenseDebugTabListener loadMoreCallback = adapter.loadMoreCallback;
        // Without the callback there is no fragment to launch from, so nothing happens and no
        // event is logged.
        if (loadMoreCallback == null) return;

        // The callback's target is cast to SearchResultFragment; another target type would throw
        // here.
        final SearchResultFragment fragment = (SearchResultFragment)
                loadMoreCallback.target;

        final NewsInfo news = this.news;
        final String category = news.getCategory();

        // An empty or null category is reported and passed on as "top". For example, an item with
        // category "" logs category=top and opens the summary under "top".
        final String cate = TextUtils.isEmpty(category) ? "top" : category;
        HashMap<String, Object> categoryMap = new HashMap<>();
        categoryMap.put("category", cate);
        EventTracker.getInstance().trackEvent("CLK_NewsDetailRecommend", categoryMap);
        // Any one of three signs routes to the video screen: category "video", a non-empty video
        // URL, or datatype "multimedia". An article whose video URL is set still goes to the video
        // screen.
        if (TextUtils.equals(news.getCategory(), "video") || !TextUtils.isEmpty(news.getVideoUrl()) || TextUtils.equals(news.getDatatype(), "multimedia")) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", news.getNewsId());
            map.put("type", "search");
            EventTracker.getInstance().trackEvent("CLK_EnterVideoNewsDetail", map);
            Context context = fragment.requireContext();
            // The news item is wrapped in a VideoNewsInfo and passed as an extra, with the entry
            // source marked as "search".
            VideoNewsInfo item = new VideoNewsInfo(news);
            Intent intent = new Intent(context, VideoNewsDetailActivity.class);
            intent.putExtra("intent_key_video_news", item);
            intent.putExtra("intent_key_enter_from", "search");
            context.startActivity(intent);
        } else {
            // Non-video items open the summary with the defaulted category, not the raw one.
            NewsSummaryActivity.start(
                    fragment.requireContext(),
                    news,
                    cate,
                    "search"
            );
        }

    }
}
