/*
 * Passes actions from a NewsListAdapter2 list on to an optional ForYouListener: a click goes to
 * onShareClick, a dislike to onCommentClick, and a like change to onLikeChanged.
 */
package app.explore.ui;

import androidx.annotation.Nullable;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

/**
 * Adapts ForYouAdapter.ForYouListener to NewsListAdapter2.NewsActionListener.
 */
public final class BigNewsCallbackAdapter implements NewsListAdapter2.NewsActionListener {

    public final ForYouAdapter.ForYouListener listener;

    public BigNewsCallbackAdapter(@Nullable ForYouAdapter.ForYouListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onNewsClick(NewsInfo newsInfo) {
        // Click and dislike are dropped when either the listener or the news is null.
        if (listener != null && newsInfo != null) {
            listener.onShareClick(newsInfo);
        }
    }

    @Override
    public final void onNewsDislike(NewsInfo newsInfo) {
        if (listener != null && newsInfo != null) {
            listener.onCommentClick(newsInfo);
        }
    }

    @Override
    public final void onNewsLike(NewsInfo newsInfo, boolean isLike) {
        // A null news is still forwarded here.
        if (listener != null) {
            listener.onLikeChanged(newsInfo, isLike);
        }
    }
}
