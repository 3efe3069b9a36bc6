package audioplay;

import com.welvelix.common.AppContext;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import app.player2.PlaybackSnapshot;
import app.player2.PlayerRegistry;
import app.player2.StopReason;

/**
 * Follows the audio player's cast session while ElleTiaActivity plays it: each snapshot of this
 * session tells, on the main thread, whether playback should resume here when the cast screen
 * returns (a completed session comes back paused).
 */
public final class ActionHandler implements PlayerRegistry.Listener {
    public final ThAudioPlayActivity activity;

    public ActionHandler(ThAudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSnapshot(PlaybackSnapshot snapshot) {
        AppContext.post(() -> {
            String sessionKey = activity.getCastSessionKey();
            if (sessionKey == null || !sessionKey.equals(snapshot.getSessionId())
                    || !activity.isRemotePlaybackValid(snapshot)) {
                return;
            }
            activity.setResumePending(snapshot.getPlaying() && snapshot.getStopReason() != StopReason.COMPLETED);
        });
    }
}
