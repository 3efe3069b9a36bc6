package app.ui.tasks;

import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;

/**
 * Posted on a bar of the player controls: once that bar is laid out, moves the subtitle so the
 * bars do not cover it. The full-screen controls post it with pass 1 after the action bar.
 */
public final class SubtitlePositionTask implements Runnable {
    public final SubtitleTextView subtitleView;
    public SubtitlePositionTask(SubtitleTextView subtitleView, int pass) {
        this.subtitleView = subtitleView;
    }

    @Override
    public void run() {
        subtitleView.adjustPositionForUi();
    }
}
