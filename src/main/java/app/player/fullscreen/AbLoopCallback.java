package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import analytics.EventTracker;
import videoplayer.VideoPlayerController;

/**
 * Loop update callback for the bottom bar: a point dragged there is copied to the widget
 * controller, the playback controller, the A-B panel and the cover view.
 */
public final class AbLoopCallback implements VideoBottomBarView.AbLoopUpdateCallback {
    public final FullScreenVideoWidgetController controller;

    public AbLoopCallback(FullScreenVideoWidgetController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAbLoopPointAChanged(long pointA) {
        controller.abLoopStart = pointA;
        applyPoints();
    }

    @Override
    public final void onAbLoopPointBChanged(long pointB) {
        controller.abLoopEnd = pointB;
        applyPoints();
    }

    private void applyPoints() {
        final long pointA = controller.abLoopStart;
        final long pointB = controller.abLoopEnd;
        // The playback controller keeps the loop as its pending seek range.
        VideoPlayerController player = controller.getPlaybackController();
        if (player != null) {
            player.pendingSeekFrom = pointA;
            player.pendingSeekTo = pointB;
        }
        if (controller.abLoopView != null) {
            controller.abLoopView.pointA = pointA;
            controller.abLoopView.pointB = pointB;
            controller.abLoopView.updateLabels();
        }
        if (controller.coverView != null) {
            controller.coverView.setAbLoopRange(pointA, pointB);
        }
        controller.scheduleHideControls();
        if (pointA >= 0 && pointB >= 0 && pointA < pointB) {
            EventTracker.getInstance().trackEvent("set_ab_repeat_success", null);
        }
    }
}
