/*
 * Routes click, dislike and like actions from a news list to screens reached through the For You
 * host. The holder passed to the constructor is cast to ForYouHost, so it must be one; each action
 * gets its context from the host's screen. A click opens the story's detail with the "big" tag. A
 * dislike looks up the story's source by domain and starts NewsFollowingActivity for it. A like
 * passes the story and the interest flag to NewsActionHandler.
 */
package app.explore.ui;

import android.content.Context;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;

import app.callbacks.ForYouHost;
import app.callbacks.ForYouNewsFragment;
import tts.NewsActionHandler;

public final class NewsItemActionListener implements NewsListAdapter2.NewsActionListener {

    public final ForYouAdapter2.ForYouCallback holder;

    public NewsItemActionListener(ForYouAdapter2.ForYouCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onNewsClick(NewsInfo news) {
        if (holder != null && news != null) {
            ForYouNewsFragment.openNewsDetail(((ForYouHost) holder).screen, news, "big");
        }
    }

    
    @Override
    public void onNewsDislike(NewsInfo news) {
        ForYouAdapter2.ForYouCallback holderCopy = this.holder;
        if (holderCopy != null && news != null) {
            ForYouHost forYouHostt = (ForYouHost)holderCopy;
            // If no known source matches the story's domain, the dislike does nothing.
            NewsSourceItemInfo target = NewsSourceManager.getInstance().findByDomain(news.getDomain());
            if (target != null) {
                Context context = forYouHostt.screen.context;
                if (context != null) {
                    NewsFollowingActivity.start(context, target);
                }
            }
        }
    }

    @Override
    public void onNewsLike(NewsInfo news, boolean isInterested) {
        // Unlike the other two actions, this one does not check news, so the value is passed to
        // openNews as given.
        if (holder != null) {
            Context context = ((ForYouHost) holder).screen.context;
            if (context != null) {
                NewsActionHandler.openNews(context, news, isInterested);
            }
        }
    }

}
