/*
 * Runnable that jumps the scale view's recyclerView to a fixed position when run, so a caller can
 * post the scroll to happen later instead of doing it at once.
 */
package floatingwindow;

import com.welvelix.thvideoplayer.ui.view.PlaySpeedScaleView;

/**
 * Scrolls the scale list to the given position.
 */
public final class ScaleScrollRunnable implements Runnable {
    public final PlaySpeedScaleView scaleView;
    public final int position;

    public ScaleScrollRunnable(PlaySpeedScaleView scaleView, int position) {
        this.scaleView = scaleView;
        this.position = position;
    }

    @Override
    public void run() {
        this.scaleView.recyclerView.scrollToPosition(this.position);
    }
}
