/*
 * When the timer sheet is dismissed, this callback asks the audio player activity it holds to
 * refresh its timer icon, so the icon matches the timer state after the sheet closes.
 */
package app.iptv.ui;

import app.logging.Logger2;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import floatingwindow.TimerSheetView;

public final class AudioPlayCallback implements TimerSheetView.TimerSheetCallback {
    public final ThAudioPlayActivity activity;

    public AudioPlayCallback(ThAudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismissed() {
        Logger2 log = ThAudioPlayActivity.LOG;
        this.activity.updateTimerIcon();
    }
}
