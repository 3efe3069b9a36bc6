package com.welvelix.thcommon_newsui.ui.activity;

import java.io.File;

public final class TtsChunkReadyRunnable implements Runnable {
    public final NewsSummaryActivity.NewsSummaryTtsCallback listener;
    public final File chunkFile;
    public final int chunkIndex;

    public TtsChunkReadyRunnable(NewsSummaryActivity.NewsSummaryTtsCallback listener, File chunkFile, int chunkIndex) {
        this.listener = listener;
        this.chunkFile = chunkFile;
        this.chunkIndex = chunkIndex;
    }

    public void run() {
        NewsSummaryActivity activity = this.listener.activity;
        // Each chunk is appended on arrival, so the list follows arrival order.
        activity.ttsChunkFiles.add(this.chunkFile);

        NewsSummaryActivity.logger.debug(
                "==> TTS chunk ready detail: "
                        + activity.describeChunk(this.chunkIndex)
        );
        // The first chunk moves TTS to state 2, meaning audio is ready to play.
        if (this.chunkIndex == 0) {
            activity.ttsState = 2;
        }

        // While playing, playback is reset and this chunk starts at once.
        if (activity.ttsPlaying) {
            NewsSummaryActivity.resetPlayback();
            activity.playChunk(this.chunkFile, this.chunkIndex);
        }
    }
}
