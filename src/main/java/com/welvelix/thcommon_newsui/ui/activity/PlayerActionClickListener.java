/*
 * Handles clicks for a video detail player, a display mode dialog and a tip dialog, chosen by
 * action code. The player branch switches between pause and play, restarting from the beginning
 * once playback has ended. It then refreshes the activity's play button and progress display.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import app.dialog.DisplayModeDialogFragment;
import app.dialog.TipsDialogFragment;

/**
 * Action 0 toggles video playback, 3 picks the display mode dialog's fourth option (small grid),
 * any other value dismisses the tip dialog. (The decompiled class also carried an ad library's
 * click lambda, which no app code uses.)
 */
public final class PlayerActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    /**
     * Codes 1 and 2 have no case of their own and fall into the default, which expects a tips
     * dialog.
     */
    public PlayerActionClickListener(Object targetObject, int i) {
        action = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object target = this.target;
        switch (action) {
            case 0:
                VideoNewsDetailActivity videoNewsDetailActivity = (VideoNewsDetailActivity) target;
                androidx.media3.exoplayer.ExoPlayer exoPlayer = videoNewsDetailActivity.exoPlayer;
                // With no player created yet, the click is ignored and the controls are not
                // refreshed.
                if (exoPlayer != null) {
                    if (exoPlayer.isPlaying()) {
                        exoPlayer.pause();
                    } else {
                        // State 4 is ExoPlayer's ended state, where play() alone would not
                        // restart, so the position is reset to 0 first.
                        if (exoPlayer.getPlaybackState() == 4) {
                            exoPlayer.seekTo(0L);
                        }
                        exoPlayer.play();
                    }

                    // Both UI updates run after either branch, so the controls match the new
                    // state.
                    videoNewsDetailActivity.updatePlayButton();
                    videoNewsDetailActivity.updatePlaybackProgress();
                    return;
                }
                return;
            case 3:
                DisplayModeDialogFragment displayModeDialog = (DisplayModeDialogFragment) target;
                displayModeDialog.onDisplayModeSelected(displayModeDialog.smallGridButton);
                return;
            default:
                ((TipsDialogFragment) target).dismiss();
                return;
        }
    }
}
