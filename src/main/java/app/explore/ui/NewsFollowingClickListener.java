package app.explore.ui;

import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;

/**
 * A tap on a daily brief row's source opens that source's page. The source is looked up by the
 * news domain; an unknown domain opens nothing.
 */
public final class NewsFollowingClickListener implements View.OnClickListener {
    public final NewsFeedCallback adapter;
    public final NewsInfo newsInfo;

    public NewsFollowingClickListener(NewsFeedCallback adapter, NewsInfo newsInfo) {
        this.adapter = adapter;
        this.newsInfo = newsInfo;
    }

    @Override
    public void onClick(View v) {
        NewsSourceItemInfo source = NewsSourceManager.getInstance().findByDomain(newsInfo.getDomain());
        if (source != null) {
            NewsFollowingActivity.start(v.getContext(), source);
        }
    }
}
