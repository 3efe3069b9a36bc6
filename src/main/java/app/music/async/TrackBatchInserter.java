/*
 * Adds play statistics entries for a batch of tracks through AudioStatsStore.addNewStats, logging
 * the track count before and an end marker after.
 */
package app.music.async;

import android.content.Context;

import com.music.presenters.MUTracksPresenter;

import java.util.ArrayList;

import app.audio.AudioStatsStore;
import app.logging.Logger2;

public final class TrackBatchInserter implements Runnable {
    public final ArrayList tracks;
    public final Context context;

    /**
     * The constructor takes context first, then tracks, while the fields are declared in the
     * opposite order.
     */
    public TrackBatchInserter(Context context, ArrayList tracks) {
        this.tracks = tracks;
        this.context = context;
    }

    @Override
    public final void run() {
        Logger2 logger = MUTracksPresenter.LOG;
        ArrayList tracks = this.tracks;
        logger.debug("batchInsertAudiosIfNeeded begin, track count:" + tracks.size());
        AudioStatsStore.getInstance(context).addNewStats(tracks);
        logger.debug("batchInsertAudiosIfNeeded end");
    }
}
