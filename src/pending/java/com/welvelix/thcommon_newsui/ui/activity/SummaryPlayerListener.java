/*
 * Relays text-to-speech player events to the news summary screen: errors become a message for its
 * error handler, item transitions and play start update and highlight the speaking item index,
 * pauses update the speech controls, and the ended state tears down the speech session.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import helper.LogConcat;
import player.ExoPlayerWrapper;
import player.PlayerApi;
import player.PlayerException;
import player.PlayerMediaItem;
import app.logging.Logger2;
import ttsstate.TtsStateStore;
import util.IntLog;

public final class SummaryPlayerListener implements PlayerApi.PlayerEventListener {
    
    public final NewsSummaryActivity activity;
    
    public SummaryPlayerListener(NewsSummaryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPlayerError(@NonNull PlayerException error) {
        String msg = error.getMessage();
        // A null message falls back to the cause's message, then to a fixed text, so the error
        // handler always receives a non-null string.
        if (msg == null && error.getCause() != null) {
            msg = error.getCause().getMessage();
        }
        activity.onTtsError(msg == null ? "unknown player error" : msg);
    }
    
    @Override
    public void onMediaItemTransition(@Nullable PlayerMediaItem mediaItem, int reason) {
        ExoPlayerWrapper player = activity.ttsPlayer;
        // Without a player the transition is ignored and the speaking index keeps its last value.
        if (player == null) return;
        activity.currentSpeakingIndex = player.getCurrentMediaItemIndex();
        NewsSummaryActivity.LOG.debug("onMediaItemTransition() -> " + activity.describeSpeakingItem(activity.currentSpeakingIndex));
        activity.highlightSpeakingItem(activity.currentSpeakingIndex);
    }
    
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Logger2 log = NewsSummaryActivity.LOG;
        IntLog.logInt("onPlaybackStateChanged() -> state = ", playbackState, log);
        // 4 is the ended state
        if (playbackState == 4) {
            log.debug("==> TTS playback completed");
            NewsSummaryActivity.onTtsFinished();
            activity.onSpeechPaused();
            activity.isTtsActive = false;
            // On end, the progress runnable is removed, the stored TTS state cleared and the
            // speaking index reset to -1.
            activity.handler.removeCallbacks(activity.ttsProgressRunnable);
            TtsStateStore.clear(activity);
            activity.currentSpeakingIndex = -1;
        }
    }
    
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        LogConcat.logBoolean("onIsPlayingChanged() -> isPlaying = ", isPlaying, NewsSummaryActivity.LOG);
        if (isPlaying) {
            activity.onSpeechStarted();
            // Starting play rereads the current item index from the player and highlights it,
            // whenever a player exists.
            if (activity.ttsPlayer != null) {
                activity.currentSpeakingIndex = activity.ttsPlayer.getCurrentMediaItemIndex();
                activity.highlightSpeakingItem(activity.currentSpeakingIndex);
            }
        } else {
            activity.onSpeechPaused();
        }
    }
}
