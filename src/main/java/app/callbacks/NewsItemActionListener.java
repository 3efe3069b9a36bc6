/*
 * Routes the user actions raised by a news list adapter back to the owning ForYouNewsFragment. A
 * tap opens the article detail. The dislike action looks up the article's news source by domain
 * and opens the following screen for it. The like action passes the article and the flag to
 * NewsActionHandler. The two context-dependent actions read the fragment's context at call time
 * and do nothing once it is null.
 */
package app.callbacks;

import android.content.Context;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;

import app.explore.ui.NewsListAdapter2.NewsActionListener;

import tts.NewsActionHandler;

public final class NewsItemActionListener implements NewsActionListener {
    public final ForYouNewsFragment owner;

    public NewsItemActionListener(ForYouNewsFragment forYouNewsFragment) {
        this.owner = forYouNewsFragment;
    }

    @Override
    public final void onNewsClick(NewsInfo newsInfo) {
        ForYouNewsFragment forYouNewsFragment = this.owner;
        // A null item is ignored; the "big" label is passed unchanged to openNewsDetail.
        if (newsInfo != null) {
            ForYouNewsFragment.openNewsDetail(forYouNewsFragment, newsInfo, "big");
        }
    }

    @Override
    public final void onNewsDislike(NewsInfo newsInfo) {
        ForYouNewsFragment forYouNewsFragment = this.owner;
        NewsSourceItemInfo findByDomain = NewsSourceManager.getInstance().findByDomain(newsInfo.getDomain());
        // When no source is registered for the domain, nothing opens.
        if (findByDomain != null) {
            Context context = forYouNewsFragment.context;
            if (context != null) {
                NewsFollowingActivity.start(context, findByDomain);
            }
        }
    }

    @Override
    public final void onNewsLike(NewsInfo newsInfo, boolean liked) {
        ForYouNewsFragment forYouNewsFragment = this.owner;
        Context context = forYouNewsFragment.context;
        if (context != null) {
            NewsActionHandler.openNews(context, newsInfo, liked);
        }
    }
}
