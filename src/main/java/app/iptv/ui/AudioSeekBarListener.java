/*
 * Links the audio seek bar to the player. Progress values are milliseconds. The time label follows
 * drags, and the player seeks once, when the drag ends.
 */
package app.iptv.ui;

import android.widget.SeekBar;

import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import app.util2.FormatUtils;

public final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ThAudioPlayActivity activity;

    public AudioSeekBarListener(ThAudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int n, boolean b) {
        // Only user-made changes update the label; for example, progress 65000 shows 65 seconds.
        if(b) {
            this.activity.getCurrentTimeView().setText(FormatUtils.formatDurationHms(n / 1000));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // The user-seeking flag stays true between touch start and release.
        this.activity.setUserSeeking(true);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.setUserSeeking(false);
        if(this.activity.getPlayer() != null) {

            this.activity.getPlayer().seekTo(seekBar.getProgress());
        }
    }
}
