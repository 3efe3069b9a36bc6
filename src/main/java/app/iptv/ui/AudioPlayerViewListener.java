/*
 * Holds the audio play activity so it can serve as the play-speed bottom sheet's callback.
 */
package app.iptv.ui;

import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import com.welvelix.thvideoplayer.ui.view.AudioPlaySpeedBottomSheetView;

public final class AudioPlayerViewListener implements AudioPlaySpeedBottomSheetView.PlaySpeedCallback {
    public final ThAudioPlayActivity activity;

    public AudioPlayerViewListener(ThAudioPlayActivity activity) {
        this.activity = activity;
    }
}
