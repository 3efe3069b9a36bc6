/*
 * Routes ForYouAdapter item actions for NewsListFragment. Item clicks and share clicks both open
 * the detail through openNewsDetail, with "breaking" and "big" as the only differing argument.
 * Comment clicks open the following page of the source whose domain matches the article. Like
 * changes go to NewsActionHandler.openNews.
 */
package app.callbacks;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;

import app.explore.ui.ForYouAdapter;
import tts.NewsActionHandler;

/**
 * 新闻列表项点击回调（用于 NewsListFragment）。
 */
public final class NewsItemCallback implements ForYouAdapter.ForYouListener {
    public final NewsListFragment fragment;

    public NewsItemCallback(NewsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(@NonNull NewsInfo article) {
        NewsListFragment.openNewsDetail(fragment, article, "breaking");
    }

    @Override
    public void onCommentClick(@NonNull NewsInfo article) {
        NewsSourceItemInfo source = NewsSourceManager.getInstance().findByDomain(article.getDomain());
        // No page opens when no source matches the article's domain or the fragment has no
        // context.
        if (source != null && fragment.context != null) {
            NewsFollowingActivity.start(fragment.context, source);
        }
    }

    @Override
    public void onLikeChanged(@NonNull NewsInfo article, boolean liked) {
        if (fragment.context != null) {
            NewsActionHandler.openNews(fragment.context, article, liked);
        }
    }

    @Override
    public void onShareClick(@NonNull NewsInfo article) {
        NewsListFragment.openNewsDetail(fragment, article, "big");
    }
}
