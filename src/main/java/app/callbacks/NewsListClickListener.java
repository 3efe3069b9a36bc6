/*
 * On any click, fetches the video news fragment's current listener and, when one is set, hands it
 * back through attachListener.
 */
package app.callbacks;

import android.view.View;

import app.logging.Logger2;

public final class NewsListClickListener implements View.OnClickListener {
    public final VideoNewsFragment owner;

    public NewsListClickListener(VideoNewsFragment videoNewsFragment) {
        this.owner = videoNewsFragment;
    }

    @Override
    public final void onClick(View view) {
        Logger2 logger = VideoNewsFragment.LOG;
        VideoNewsFragment videoNewsFragment = this.owner;
        VideoNewsFragment.VideoNewsListener listener = videoNewsFragment.getListener();
        // Without a listener the click has no effect.
        if (listener != null) {
            videoNewsFragment.attachListener(listener);
        }
    }
}
