package app.explore.ui;

import android.view.View;

import app.callbacks.PlayerCallbackAdapter;
import app.callbacks.VideoNewsFragment;
import news.holder.VideoNewsState;

/**
 * Forwards a tap on a video row's like button to the fragment's listener, which toggles the like
 * through the presenter. Nothing happens when the fragment has no listener.
 */
public final class LikeToggleClickListener implements View.OnClickListener {
    public final VideoNewsAdapter.VideoNewsViewHolder holder;
    public final VideoNewsState item;

    public LikeToggleClickListener(VideoNewsAdapter.VideoNewsViewHolder viewHolder, VideoNewsState playerState) {
        this.holder = viewHolder;
        this.item = playerState;
    }

    @Override
    public final void onClick(View view) {
        VideoNewsFragment fragment = ((PlayerCallbackAdapter) holder.listener).owner;
        VideoNewsFragment.VideoNewsListener listener = fragment.getListener();
        if (listener != null) {
            listener.onVideoPlay(item);
        }
    }
}
