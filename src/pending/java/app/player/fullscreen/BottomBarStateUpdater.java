/*
 * Follows the bar's listener, cast to FullScreenVideoWidgetController.PlayerControlsListener,
 * through its owner and playerCallbacks to the video play manager's playlist. It then enables and
 * tints each button from hasPrevious and hasNext. A bar without a listener is left unchanged, and
 * a missing manager or playlist disables both buttons.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

/**
 * Updates the enabled state of the previous and next buttons of the bottom bar.
 */
public final class BottomBarStateUpdater implements Consumer<VideoBottomBarView> {
    @Override
    public final void accept(VideoBottomBarView bar) {
        var listener = bar.listener;
        if (listener != null) {
            var playbackListener = listener;
            var manager = ((FullScreenVideoWidgetController.PlayerControlsListener) playbackListener).owner.playerCallbacks.owner.videoPlayManager;
            var playlist = manager != null ? manager.playlist : null;
            var hasPrevious = (playlist != null) && playlist.hasPrevious();
            bar.previousButton.setEnabled(hasPrevious);
            bar.tintButton(bar.previousButton, hasPrevious);
            var manager2 = ((FullScreenVideoWidgetController.PlayerControlsListener) bar.listener).owner.playerCallbacks.owner.videoPlayManager;
            var playlist2 = manager2 != null ? manager2.playlist : null;
            var hasNext = (playlist2 != null) && playlist2.hasNext();
            bar.nextButton.setEnabled(hasNext);
            bar.tintButton(bar.nextButton, hasNext);
        }
    }
}
