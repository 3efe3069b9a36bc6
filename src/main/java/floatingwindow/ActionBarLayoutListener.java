/*
 * Reacts to each global layout pass of a VideoActionBarView by first updating its button container
 * width and then adjusting its scroll position, in that order.
 */
package floatingwindow;

import android.view.ViewTreeObserver;

import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

import app.logging.Logger2;

public final class ActionBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final VideoActionBarView actionBar;
    public ActionBarLayoutListener(VideoActionBarView actionBar) {
        this.actionBar = actionBar;
    }
    @Override
    public final void onGlobalLayout() {
        Logger2 logger = VideoActionBarView.LOG;
        this.actionBar.updateButtonContainerWidth();
        this.actionBar.adjustScrollPosition();
    }
}
