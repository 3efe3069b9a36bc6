/*
 * Starts playback of a video news item when it is clicked. It reaches the owning VideoNewsFragment
 * through the feed holder's callback, which must be a PlayerCallbackAdapter, and passes the stored
 * VideoNewsState to the fragment's listener.
 */
package app.explore.ui;

import android.view.View;

import app.callbacks.PlayerCallbackAdapter;
import app.callbacks.VideoNewsFragment;
import app.logging.Logger2;
import news.holder.VideoNewsState;

public final class ActionClickListener5 implements View.OnClickListener {
    public final ChooseAppFragment.FeedItemHolder holder;
    public final VideoNewsState callback;

    public ActionClickListener5(ChooseAppFragment.FeedItemHolder feedItemHolder, VideoNewsState videoNewsState) {
        this.holder = feedItemHolder;
        this.callback = videoNewsState;
    }

    @Override
    public final void onClick(View view) {
        // The cast fails if the holder's callback is any other type than PlayerCallbackAdapter.
        VideoNewsFragment fragment = ((PlayerCallbackAdapter) this.holder.callback).owner;
        Logger2 logger2 = VideoNewsFragment.LOG;
        VideoNewsFragment.Listener listener = fragment.getListener();
        // With no listener on the fragment the click does nothing.
        if (listener != null) {
            listener.onVideoPlay(this.callback);
        }
    }
}
