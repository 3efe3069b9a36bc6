/*
 * Opens a news summary when an item in the news recommendation dialog is clicked. It uses the
 * presenter's context and passes the fixed labels "recommend" and "popup_news".
 */
package app.callbacks;

import android.content.Context;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;
import com.welvelix.thcommon_newsui.ui.dialog.NewsRecommendDialog;

public final class PopupNewsClickListener implements NewsRecommendDialog.OnNewsClickListener {
    public final NewsFeedPresenter presenter;

    public PopupNewsClickListener(NewsFeedPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNewsClick(NewsInfo newsInfo) {
        Context context = presenter.context;
        // A null presenter context drops the click, and no activity is started.
        if (context != null) {
            NewsSummaryActivity.start(context, newsInfo, "recommend", "popup_news");
        }
    }
}
