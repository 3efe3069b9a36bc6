package app.iptv.ui;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import floatingwindow.TimerSheetView;
import player.audio.AudioPlayerManager;
import player.dialog.PlaybackPositionSource;

/**
 * Timer button of the audio player: opens the sleep-timer sheet over the playback manager, which
 * keeps the deadline; the sheet reads position and duration live from the activity's player, and
 * the timer icon is redrawn when it closes.
 */
public final class AudioTimerClickListener implements View.OnClickListener {
    public final ThAudioPlayActivity activity;

    public AudioTimerClickListener(ThAudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AudioPlayerManager manager = activity.getPlaybackManager();
        if (manager == null) {
            return;
        }
        TimerSheetView sheet = activity.getPopupDialog();
        if (sheet == null) {
            sheet = new TimerSheetView(activity);
            activity.setPopupDialog(sheet);
        }
        sheet.setSleepTimerController(manager);
        sheet.setVideoPlayerInfoProvider(new PlaybackPositionSource() {
            @Override
            public long getCurrentPosition() {
                ExoPlayer player = activity.getPlayer();
                return player != null ? player.getCurrentPosition() : -1;
            }

            @Override
            public long getDuration() {
                ExoPlayer player = activity.getPlayer();
                return player != null ? player.getDuration() : -1;
            }
        });
        sheet.setTimerSheetCallback(new AudioPlayCallback(activity));
        sheet.show();
    }
}
