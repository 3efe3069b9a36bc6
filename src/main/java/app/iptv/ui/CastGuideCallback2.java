/*
 * Handles the three outcomes of the cast guide for the audio activity. Starting opens
 * CastGuideActivity with the current playlist and index. Cancelling, failing to connect, or
 * failing to start the cast screen all end the same way. If finishOnExit is set, the activity
 * disconnects the cast, releases playback and finishes; otherwise it only pauses.
 */
package app.iptv.ui;

import androidx.annotation.NonNull;

import app.cast.CastDialogHelper;
import app.cast.Preconditions;
import com.welvelix.thvideoplayer.model.TvData;
import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import app.logging.Logger2;
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;

import java.util.ArrayList;

public final class CastGuideCallback2 implements CastDialogHelper.CastGuideListener {
    /**
     * Chooses between leaving the activity and merely pausing when casting does not go ahead.
     */
    public final boolean finishOnExit;
    public final ThAudioPlayActivity activity;

    public CastGuideCallback2(ThAudioPlayActivity activity, boolean finishOnExit) {
        this.activity = activity;
        this.finishOnExit = finishOnExit;
    }

    @Override
    public final void onStart() {
        Logger2 log = ThAudioPlayActivity.LOG;

        ArrayList playlist = activity.getPlaylist();
        // The guide gets its own copy of the playlist, so later edits in the activity do not reach
        // it.
        CastGuideActivity.start(activity, new UriVideoPlayAdapter(new ArrayList(playlist)), activity.getCurrentIndex(), 2);
    }

    @Override
    public final void onCancel() {
        if(this.finishOnExit) {
            Logger2 log = ThAudioPlayActivity.LOG;
            Preconditions.disconnectCast(activity);
            activity. releasePlayback();
             activity. finish();
            return;
        }

        Logger2 log = ThAudioPlayActivity.LOG;
        activity.pausePlayback();
    }

    @Override
    public final void onSuccess(@NonNull TvData tvData) {
        // The cast screen is attempted only after the device connects. A failed connect skips it
        // and goes to the exit-or-pause path below.
        if(Preconditions.connectDevice(activity, tvData)) {
            Logger2 log = ThAudioPlayActivity.LOG;
            boolean started = activity. startElleTia();
            if(!started && this.finishOnExit) {
                Preconditions.disconnectCast(activity);
                 activity. releasePlayback();
                activity. finish();
                return;
            }

            // A successful start leaves playback and the activity as they are.
            if(started) {
                return;
            }

             activity.pausePlayback();
            return;
        }

        if(this.finishOnExit) {
            Logger2 log = ThAudioPlayActivity.LOG;
            Preconditions.disconnectCast(activity);
             activity. releasePlayback();
             activity. finish();
            return;
        }

        Logger2 log = ThAudioPlayActivity.LOG;
        activity.pausePlayback();
    }
}
