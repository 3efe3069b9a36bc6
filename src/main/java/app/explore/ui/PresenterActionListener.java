/*
 * Forwards a tap on a video news row to the video news fragment's listener, passing the row state
 * captured at bind time. It reaches the fragment through the holder's listener, which has to be a
 * PlayerCallbackAdapter, and does nothing when the fragment has no listener set.
 */
package app.explore.ui;

import android.view.View;

import app.callbacks.PlayerCallbackAdapter;
import app.callbacks.VideoNewsFragment;
import app.logging.Logger2;
import news.holder.VideoNewsState;

public final class PresenterActionListener implements View.OnClickListener {

    public final VideoNewsAdapter.VideoNewsViewHolder holder;
    public final VideoNewsState item;

    public PresenterActionListener(VideoNewsAdapter.VideoNewsViewHolder vh, VideoNewsState item) {
        this.holder = vh;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        VideoNewsFragment controller = ((PlayerCallbackAdapter) this.holder.listener).owner;
        Logger2 logger = VideoNewsFragment.LOG;
        VideoNewsFragment.VideoNewsListener listener = controller.getListener();
        if (listener != null) {
            listener.onVideoClick(this.item);
        }
    }
}
