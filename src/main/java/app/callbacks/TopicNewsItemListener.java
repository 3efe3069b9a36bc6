/*
 * Routes NewsListAdapter2 item actions to a FollowNewsFragment. A click opens the news summary in
 * "big" style, and a dislike looks up the news source by domain and opens its following screen. A
 * like opens the news with its favorite flag, and a dismiss refreshes the fragment's following
 * data.
 */
package app.callbacks;

import android.content.Context;

import app.explore.ui.NewsListAdapter2;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;

import tts.NewsActionHandler;

public final class TopicNewsItemListener implements NewsListAdapter2.NewsActionListener {

    public final FollowNewsFragment fragment;

    public TopicNewsItemListener(FollowNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNewsClick(NewsInfo news) {
        if (news != null) {
            FollowNewsFragment.openNewsSummary(fragment, news, "big");
        }
    }

    @Override
    public final void onNewsDislike(NewsInfo news) {
        NewsSourceItemInfo target = NewsSourceManager.getInstance().findByDomain(news.getDomain());
        if (target != null) {
            // The context is read from the fragment at event time; when it is null, no screen is
            // opened.
            Context context = fragment.context;
            if (context != null) {
                NewsFollowingActivity.start(context, target);
            }
        }
    }

    @Override
    public final void onNewsLike(NewsInfo news, boolean isFavorite) {
        Context context = fragment.context;
        if (context != null) {
            NewsActionHandler.openNews(context, news, isFavorite);
        }
    }

    @Override
    public final void onDismiss() {
        // The changed-following check runs before the list update.
        fragment.refreshFollowingIfChanged();
        fragment.updateFollowingList();
    }
}
