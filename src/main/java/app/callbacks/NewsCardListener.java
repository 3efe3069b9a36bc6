/*
 * Receives card actions from NewsListAdapter2 and routes each one to the NewsListFragment it
 * holds. A click opens the detail view with "big" as the third argument. A dislike opens
 * NewsFollowingActivity for the story's source. A like is passed to NewsActionHandler.openNews.
 * Both the dislike and the like path need the fragment's context and do nothing while it is null.
 */
package app.callbacks;

import android.content.Context;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;

import app.explore.ui.NewsListAdapter2;
import tts.NewsActionHandler;

public final class NewsCardListener implements NewsListAdapter2.NewsActionListener {
    public final NewsListFragment presenter;

    public NewsCardListener(NewsListFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNewsClick(NewsInfo news) {
        // A null item is ignored rather than opened.
        if (news != null) {
            NewsListFragment.openNewsDetail(presenter, news, "big");
        }
    }

    @Override
    public final void onNewsDislike(NewsInfo news) {
        NewsSourceItemInfo source = NewsSourceManager.getInstance().findByDomain(news.getDomain());
        // A domain with no known source, or a missing context, skips the screen.
        if (source != null && presenter.context != null) {
            NewsFollowingActivity.start(presenter.context, source);
        }
    }

    @Override
    public final void onNewsLike(NewsInfo news, boolean likeAction) {
        Context context = presenter.context;
        if (context != null) {
            NewsActionHandler.openNews(context, news, likeAction);
        }
    }
}
