/*
 * Forwards a tap on a video news row to the download handler of the listener exposed by the row's
 * owning fragment, passing the row's item.
 */
package app.explore.ui;

import android.view.View;

import app.callbacks.PlayerCallbackAdapter;
import app.callbacks.VideoNewsFragment;
import news.holder.VideoNewsState;

public final class FeedbackClickListener implements View.OnClickListener {
    public final VideoNewsAdapter.VideoNewsViewHolder holder;
    public final VideoNewsState item;

    public FeedbackClickListener(VideoNewsAdapter.VideoNewsViewHolder holder, VideoNewsState item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The holder's listener is cast to PlayerCallbackAdapter, so a holder carrying another
        // listener type throws ClassCastException here; a null fragment listener makes the tap do
        // nothing.
        VideoNewsFragment.VideoNewsListener listener = ((PlayerCallbackAdapter) holder.listener).owner.getListener();
        if (listener != null) {
            listener.onDownloadClick(item);
        }
    }
}
