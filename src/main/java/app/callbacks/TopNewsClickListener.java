/*
 * Handles actions on the top news rows of a news list. A click logs a CLK_ViewNews event tagged
 * top_news and opens the summary screen for that item. Dislike opens the following screen for the
 * item's news source. Like hands off to NewsActionHandler.openNews with the locolly flag passed
 * through unchanged.
 */
package app.callbacks;

import java.util.Map;
import java.util.HashMap;
import android.content.Context;

import analytics.EventTracker;
import app.explore.ui.NewsListAdapter2;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;
import tts.NewsActionHandler;

public final class TopNewsClickListener implements NewsListAdapter2.NewsActionListener {

    public final NewsListFragment2 owner;

    public TopNewsClickListener(NewsListFragment2 owner) {
        this.owner = owner;
    }


    @Override
    public void onNewsClick(NewsInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", "top_news");
        params.put("type", "top");
        EventTracker.getInstance().trackEvent("CLK_ViewNews", params);

        NewsSummaryActivity.start(owner.context, info, "top", "for_you");
    }

    @Override
    public void onNewsDislike(NewsInfo info) {
        NewsSourceItemInfo sourceInfo = NewsSourceManager.getInstance().findByDomain(info.getDomain());
        // Items whose domain matches no known news source are ignored, as is a call made while the
        // fragment has no context.
        if (sourceInfo == null) {
            return;
        }
        Context context = owner.context;
        if (context == null) {
            return;
        }
        NewsFollowingActivity.start(context, sourceInfo);
    }

    @Override
    public void onNewsLike(NewsInfo info, boolean locolly) {
        NewsActionHandler.openNews(owner.context, info, locolly);
    }
}
