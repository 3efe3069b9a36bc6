/*
 * Resumes playback once an interstitial ad flow finishes. The stored queue is handed to the
 * playback launcher at the stored start position, and the activity's transition animation is then
 * overridden.
 */
package app.listeners;

import android.app.Activity;

import com.ironsource.adqualitysdk.sdk.R;
import com.music.components.activities.AudioListActivity;

import com.velvotra.director.InterstitialAdController;
import app.audio2.PlaybackLauncher;

import java.util.ArrayList;

public final class MoveSongsCallback implements InterstitialAdController.Callback {
    public final AudioListActivity activity;
    public final ArrayList queue;
    /**
     * Index into the queue at which playback starts.
     */
    public final int position;

    public MoveSongsCallback(AudioListActivity audioListActivity, ArrayList queue, int position) {
        this.activity = audioListActivity;
        this.queue = queue;
        this.position = position;
    }

    @Override
    // com.velvotra.director.InterstitialAdController.Callback
    public final void onFlowFinished() {
        Activity activity = this.activity;
        PlaybackLauncher.playList(activity, this.queue, this.position);
        // The enter animation comes from a different R class than the exit animation, so both
        // imports must stay.
        activity.overridePendingTransition(R.anim.slide_up, oneplayer.local.web.video.player.downloader.vault.R.anim.no_anim);
    }
}
