/*
 * Click handler that picks its action from kind. Kind 0 reports a dislike for the news item under
 * a news list row, and any other kind resets the sort of a downloaded-list screen. The target is
 * cast to the holder or fragment that matches its kind, so a listener built with a mismatched pair
 * throws ClassCastException on click.
 */
package app.explore.ui;

import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import app.music.ui.PageLogger;
import app.ui2.DownloadedListFragment;
import app.logging.Logger2;

public final class ItemClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View v) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                final NewsListAdapter2.NewsViewHolder holder = (NewsListAdapter2.NewsViewHolder) target;
                final int adapterPosition = holder.getBindingAdapterPosition();
                final NewsListAdapter2 adapter = holder.adapter;
                // getRealPosition turns the binding position into an index into newsList. The
                // range check below drops clicks whose index is negative or past the end, such as
                // one from a detached holder.
                final int position = adapter.getRealPosition(adapterPosition);
                if (position >= 0 && position < adapter.newsList.size()) {
                    final Logger2 logger = NewsListAdapter2.logger;
                    PageLogger.logIndexed("click position = ", position, logger);
                    NewsInfo newsInfo = adapter.newsList.get(position);
                    final NewsListAdapter2.NewsActionListener newsActionListener = adapter.listener;
                    // Without an action listener the click is only logged.
                    if (newsActionListener != null) {
                        newsActionListener.onNewsDislike(newsInfo);
                    }
                }
                break;
            }
            default: {
                final DownloadedListFragment fragment = (DownloadedListFragment) target;
                final Logger2 logger = DownloadedListFragment.LOG;

                // The "clear sort" text of the sort alert: the sort type goes back to the default.
                fragment.presenterHolder.getPresenter().resetSortType();
                // The list is redrawn after the reset.
                fragment.refreshList();
                break;
            }
        }
    }
}
