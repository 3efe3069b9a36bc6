/*
 * Uses one untyped activity field in two ways. The listener setters treat it as an
 * MBSplashHandler, and the position and duration reads treat it as a ThAudioPlayActivity. Each
 * method needs the field to hold the matching type, or the cast throws ClassCastException.
 */
package app.iptv.ui;

import ads.SplashAdListener;
import player.audio.AudioPlayerManager;
import com.mbridge.msdk.out.MBSplashHandler;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import player.dialog.PlaybackPositionSource;

public final class SplashPlaybackBridge implements PlaybackPositionSource {
    public Object activity;

    public void setLoadListener(SplashAdListener loadListener) {
        MBSplashHandler adSplashController = (MBSplashHandler) activity;
        // A null field makes the setter a no-op, because casting null succeeds.
        if (adSplashController != null) {
            adSplashController.setSplashLoadListener(loadListener);
        }
    }

    public void setShowListener(SplashAdListener showListener) {
        MBSplashHandler adSplashController = (MBSplashHandler) activity;
        if (adSplashController != null) {
            adSplashController.setSplashShowListener(showListener);
        }
    }

    @Override
    public long getCurrentPosition() {
        ThAudioPlayActivity activity_ = (ThAudioPlayActivity) activity;
        AudioPlayerManager audioManager = activity_.playbackManager;
        // Returns -1 when the activity has no playback manager; otherwise it returns the manager's
        // position.
        return audioManager != null ? audioManager.getPosition() : -1L;
    }

    @Override
    public long getDuration() {

        ThAudioPlayActivity activity_ = (ThAudioPlayActivity) activity;
        AudioPlayerManager audioManager = activity_.playbackManager;
        // Returns -1 when there is no playback manager, the same sentinel as the position.
        return audioManager != null ? audioManager.getDuration() : -1L;
    }
}
