package floatingwindow;

import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;

/**
 * Reads the height of the subtitle view's bottom bar view.
 */
public final class SubtitleRefreshTask implements Runnable {

    public final SubtitleTextView subtitleView;

    /**
     * Keeps the subtitle view whose bottom bar is read on each run.
     */
    public SubtitleRefreshTask(SubtitleTextView subtitleView) {
        this.subtitleView = subtitleView;
    }

    @Override
    public final void run() {
        subtitleView.bottomBarView.getHeight();
    }
}
