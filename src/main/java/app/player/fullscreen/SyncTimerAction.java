package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

/**
 * Brings the bottom bar's time texts (duration and current position) in line with what the
 * full-screen controller last received, when the bar's state is refreshed.
 */
public final class SyncTimerAction implements Consumer<VideoBottomBarView> {
    public final FullScreenVideoWidgetController controller;

    public SyncTimerAction(FullScreenVideoWidgetController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(VideoBottomBarView bottomBarView) {
        bottomBarView.setDuration(controller.duration);
        bottomBarView.setCurrentPosition(controller.currentPosition);
    }
}
