/*
 * Toggles the daily brief voice playback from its floating button, having the screen create and
 * start the player when none exists, and otherwise choosing prepare, restart, pause or resume by
 * the player's state.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import analytics.EventTracker;

public final class HotDailyVoicePlayClickListener implements View.OnClickListener {
    
    public final HotDailyNewsActivity activity;
    
    public HotDailyVoicePlayClickListener(HotDailyNewsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // With no player yet, the click is logged as a first play and the screen builds and starts
        // the brief.
        if (activity.exoPlayer == null) {
            HotDailyNewsActivity.logger.warn("onHotDailyVoiceFloatPlayClick: mExoPlayer is null", null);
            EventTracker.getInstance().trackEvent("CLK_PlayDailyBrief", null);
            activity.startVoiceBrief();
            return;
        }
        int state = activity.exoPlayer.getPlaybackState();
        // 3 is the ready state, 4 the ended state
        if (state != 3 && state != 4) {
            activity.showVoiceFloat();
            activity.exoPlayer.prepare();
            activity.exoPlayer.setPlayWhenReady(true);
            activity.showVoicePlaying();
        } else if (state == 4) {
            activity.showVoiceFloat();
            activity.exoPlayer.seekTo(0, 0L);
            activity.exoPlayer.setPlayWhenReady(true);
            activity.showVoicePlaying();
        } else {
            if (activity.exoPlayer.isPlaying()) {
                activity.exoPlayer.setPlayWhenReady(false);
                activity.showVoicePaused();
            } else {
                activity.showVoiceFloat();
                activity.exoPlayer.setPlayWhenReady(true);
                activity.showVoicePlaying();
            }
        }
    }
}
