/*
 * Records a finished text-to-speech audio chunk in NewsSummaryActivity. It appends the file to the
 * chunk list, logs it, sets TTS state 2 when the first chunk arrives, and hands the chunk to the
 * player if playback is on.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import java.io.File;

public final class TtsChunkReadyRunnable implements Runnable {
    public final NewsSummaryActivity activity;
    public final File chunkFile;
    public final int chunkIndex;

    public TtsChunkReadyRunnable(NewsSummaryActivity activity, File chunkFile, int chunkIndex) {
        this.activity = activity;
        this.chunkFile = chunkFile;
        this.chunkIndex = chunkIndex;
    }

    public void run() {
        NewsSummaryActivity activity = this.activity;
        // Files are appended in arrival order, so the list follows the order in which these
        // runnables run.
        activity.getAudioChunkFiles().add(this.chunkFile);

        NewsSummaryActivity.logger.debug(
                "==> TTS chunk ready detail: "
                        + activity.describeChunk(this.chunkIndex)
        );
        if (this.chunkIndex == 0) {
            activity.setTtsState(2);
        }

        // While playing, the chunk goes to the player at once (chunk 0 restarts it).
        if (activity.getTtsPlaying()) {
            activity.playAudioChunk(this.chunkFile, this.chunkIndex);
        }
    }
}
