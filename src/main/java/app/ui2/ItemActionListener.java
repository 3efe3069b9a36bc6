package app.ui2;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.ui.dialog.CommentDialog;

import news.holder.VideoNewsState;

/**
 * Forwards each comment action of one news item's comment dialog to the host fragment's
 * presenter.
 */
public final class ItemActionListener implements CommentDialog.CommentCallback {
    public final NewsTabFragment host;
    public final VideoNewsState item;

    public ItemActionListener(NewsTabFragment host, VideoNewsState item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onLike(int commentId) {
        this.host.presenterHolder.getPresenter().onItemProgress(this.item, commentId);
    }

    @Override
    public final void onPostComment(int newsId, @NonNull String content) {
        // The flag is set before the presenter call, so the host sees it already set when the
        // post result comes back.
        host.pendingCountIncrement = true;
        this.host.presenterHolder.getPresenter().onItemRenamed(this.item, content);
    }

    @Override
    public final void onUnlike(int commentId) {
        this.host.presenterHolder.getPresenter().onItemPaused(this.item, commentId);
    }

    @Override
    public final void onCollapse(int commentId) {
        this.host.presenterHolder.getPresenter().onItemMoved(this.item, commentId);
    }

    @Override
    public final void onReplyComment(int commentId, @NonNull String content) {
        // A reply sets the same pending flag as a new comment; likes and reports leave it
        // untouched.
        host.pendingCountIncrement = true;
        this.host.presenterHolder.getPresenter().onItemFailed(this.item, commentId, content);
    }

    @Override
    public final void onExpand(int commentId) {
        this.host.presenterHolder.getPresenter().onItemQueued(this.item, commentId);
    }
}
