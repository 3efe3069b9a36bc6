package app.core;

import android.content.Context;
import android.os.Bundle;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.manager.NewsUtils;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;
import com.welvelix.thcommon_newsui.ui.dialog.NewsRecommendDialog;

import java.util.Date;

import app.callbacks.FollowNewsFragment;
import app.date.FuidProvider;

/**
 * Posted by the news feed after a later day's first network page: type 2 shows the recommendation
 * pop-up for one news item (target is the FollowNewsFragment, data the NewsInfo or null).
 */
public final class RecommendRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object data;

    public RecommendRunnable(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        if (type != 2) {
            return;
        }
        FollowNewsFragment fragment = (FollowNewsFragment) target;
        NewsInfo newsInfo = (NewsInfo) data;
        Context context = fragment.context;
        // Nothing to show, or the fragment has left its screen during the delay.
        if (newsInfo == null || context == null || !fragment.isAdded()
                || fragment.getChildFragmentManager().isStateSaved()) {
            return;
        }
        // The stored date moves to today, so the pop-up shows at most once a day.
        FuidProvider.PREFS.putString(context, "news_recommend_last_open_date", NewsUtils.formatDate(new Date()));
        NewsRecommendDialog dialog = new NewsRecommendDialog();
        Bundle args = new Bundle();
        args.putParcelable("arg_news_info", newsInfo);
        dialog.setArguments(args);
        dialog.listener = news -> NewsSummaryActivity.start(context, news, "recommend", "popup_news");
        dialog.show(fragment.getChildFragmentManager(), NewsRecommendDialog.class.getSimpleName());
    }
}
