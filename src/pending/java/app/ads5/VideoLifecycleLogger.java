/*
 * Writes one debug line to AdsDebugActivity's logger for each AdMob video lifecycle event: start,
 * play, pause, end and mute. Nothing else changes, and onVideoMute logs the same text whatever the
 * flag.
 */
package app.ads5;

import com.velvotra.director.activity.AdsDebugActivity;
import com.google.android.gms.ads.VideoController;

public final class VideoLifecycleLogger extends VideoController.VideoLifecycleCallbacks {
    public final void onVideoEnd() {
        AdsDebugActivity.z.debug("Video Ended");
    }

    public final void onVideoMute(boolean muted) {
        AdsDebugActivity.z.debug("Video Muted");
    }

    public final void onVideoPause() {
        AdsDebugActivity.z.debug("Video Paused");
    }

    public final void onVideoPlay() {
        AdsDebugActivity.z.debug("Video Played");
    }

    public final void onVideoStart() {
        AdsDebugActivity.z.debug("Video Started");
    }
}
