/*
 * Handles news list actions on the topics page of MainTopicsModuleFragment. A click logs
 * CLK_ViewNews with from=topics and type=all, then opens the summary. A dislike opens the
 * following page of the source found by domain. A like is passed to NewsActionHandler.openNews.
 */
package app.callbacks;

import app.explore.ui.NewsListAdapter2;
import tts.NewsActionHandler;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;

import analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 主题信息流页面的新闻列表操作回调。
 */
public final class NewsListListener implements NewsListAdapter2.NewsActionListener {
    public final MainTopicsModuleFragment owner;

    public NewsListListener(MainTopicsModuleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNewsClick(NewsInfo news) {
        // The event parameters match the "all" and "topics" values passed to
        // NewsSummaryActivity.start.
        Map<String, Object> params = new HashMap<>();
        params.put("from", "topics");
        params.put("type", "all");
        EventTracker.getInstance().trackEvent("CLK_ViewNews", params);
        NewsSummaryActivity.start(owner.context, news,
                "all", "topics");
    }

    @Override
    public void onNewsDislike(NewsInfo news) {
        NewsSourceItemInfo sourceInfo = NewsSourceManager.getInstance()
                .findByDomain(news.getDomain());
        // Nothing opens when the domain matches no known source or the owner has no context.
        if (sourceInfo != null && owner.context != null) {
            NewsFollowingActivity.start(owner.context, sourceInfo);
        }
    }

    @Override
    public void onNewsLike(NewsInfo news, boolean isLiked) {
        NewsActionHandler.openNews(owner.context, news, isLiked);
    }
}
