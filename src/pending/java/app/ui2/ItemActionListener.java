package app.ui2;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.ui.dialog.NewsItemMoreDialog;

import news.holder.VideoNewsState;

/**
 * Forwards each menu action on one news item to the host fragment's presenter.
 */
public final class ItemActionListener implements NewsItemMoreDialog.Listener {
    public final NewsTabFragment host;
    public final VideoNewsState item;

    public ItemActionListener(NewsTabFragment host, VideoNewsState item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onHide(int from) {
        this.host.presenterHolder.getPresenter().hideNews(this.item, from);
    }

    @Override
    public final void onBlockSource(int from, @NonNull String name) {
        // The flag is set before the presenter call, so the host sees it already set when the
        // block result comes back.
        host.pendingCountIncrement = true;
        this.host.presenterHolder.getPresenter().blockSource(this.item, name);
    }

    @Override
    public final void onShare(int from) {
        this.host.presenterHolder.getPresenter().shareNews(this.item, from);
    }

    @Override
    public final void onCopyLink(int from) {
        this.host.presenterHolder.getPresenter().copyLink(this.item, from);
    }

    @Override
    public final void onReport(int from, @NonNull String name) {
        // Reporting sets the same pending flag as blocking a source; hide, share, copy and save
        // leave it untouched.
        host.pendingCountIncrement = true;
        this.host.presenterHolder.getPresenter().reportNews(this.item, from, name);
    }

    @Override
    public final void onSave(int from) {
        this.host.presenterHolder.getPresenter().saveNews(this.item, from);
    }
}
