/*
 * Forwards a like tap on a video news row to the listener of the owning VideoNewsFragment, passing
 * the state object that was captured when the row was bound.
 */
package app.explore.ui;

import android.view.View;

import app.callbacks.PlayerCallbackAdapter;
import app.callbacks.VideoNewsFragment;
import news.holder.VideoNewsState;
import app.logging.Logger2;

public final class FirstActionClickListener implements View.OnClickListener {
    public final VideoNewsAdapter.VideoNewsViewHolder holder;
    public final VideoNewsState item;

    public FirstActionClickListener(VideoNewsAdapter.VideoNewsViewHolder viewHolder, VideoNewsState playerState) {
        this.holder = viewHolder;
        this.item = playerState;
    }

    @Override
    public final void onClick(View view) {
        VideoNewsAdapter.VideoNewsViewHolder viewHolder = this.holder;
        VideoNewsState item = this.item;

        // The holder's listener must be a PlayerCallbackAdapter, and its owner is the fragment
        // that supplies the current listener.
        VideoNewsFragment fragment = ((PlayerCallbackAdapter) viewHolder.listener).owner;
        Logger2 log = VideoNewsFragment.LOG;

        VideoNewsFragment.VideoNewsListener listener = fragment.getListener();
        // The listener is fetched on every tap, so if the fragment has none at that moment, the
        // tap is ignored.
        if (listener != null) {
            listener.onLikeClick(item);
        }
    }
}
