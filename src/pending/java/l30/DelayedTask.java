/*
 * Runnable that branches on an integer kind. Kind 0 passes the target and the extra string to
 * MRAIDNativeFeatureProvider.b. Any other kind treats the target as a VideoViewFragment and the
 * extra as a VideoPlayerController. If that fragment is not detached and has a widget controller,
 * it restores the controller's state, pushes the player's current playback state with false, and
 * shows the background playback UI. Each kind must be paired with targets of the matching types,
 * or the casts throw ClassCastException.
 */
package l30;

import app.player.fullscreen.FullScreenVideoWidgetController;

import app.view.callback.PlaybackState;

import net.pubnative.lite.sdk.mraid.nativefeature.MRAIDNativeFeatureProvider;

import app.logging.Logger2;

import videoplayer.ui.VideoViewFragment;

import videoplayer.VideoPlayerController;

public final class DelayedTask implements Runnable {
    /**
     * Only 0 selects the MRAID call; any other value, such as 1 or -1, takes the video fragment
     * path.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    public DelayedTask(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object extra = this.extra;
        Object target = this.target;
        switch (kind) {
            case 0:
                MRAIDNativeFeatureProvider.b((MRAIDNativeFeatureProvider) target, (String) extra);
                break;
            default:
                VideoViewFragment videoViewFragment = (VideoViewFragment) target;
                VideoPlayerController videoPlayerController = (VideoPlayerController) extra;
                Logger2 logger2 = VideoViewFragment.LOG;
                // A detached fragment, or one with no widget controller, makes the task do
                // nothing.
                if (!videoViewFragment.isDetached()) {
                    FullScreenVideoWidgetController fullScreenVideoWidgetController = videoViewFragment.widgetController;
                    if (fullScreenVideoWidgetController != null) {
                        fullScreenVideoWidgetController.restoreState();
                        PlaybackState playbackState = videoPlayerController.playbackState;
                        videoViewFragment.widgetController.onPlaybackStateChanged(playbackState, false);
                        videoViewFragment.showBackgroundPlaybackUi();
                    }
                    break;
                }
                break;
        }
    }
}
