/*
 * Dispatches a click by action code to one of three targets: it leaves the summary view of a
 * NewsSummaryActivity, resumes playback through a SpeedMenuHolder, or forwards a create-new
 * request to a song list adapter's listener. Any other action code matches no case, and the click
 * is ignored.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import app.player.fullscreen.SpeedMenuHolder;
import app.music.list.SongListAdapter;
import videoplayer.VideoPlayerController;
import app.logging.Logger2;

/**
 * Action codes 0 to 2 select specific targets.
 */
public final class CastWebVideoClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public CastWebVideoClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                NewsSummaryActivity activity = (NewsSummaryActivity) this.target;
                Logger2 logger2 = NewsSummaryActivity.logger;
                activity.setSummaryShown(false);
                activity.showSummeryContentView();
                return;
            }
            case 1: {
                SpeedMenuHolder holder = (SpeedMenuHolder) this.target;
                VideoPlayerController controller = holder.getPlayer();
                // With no player attached the click is a no-op; otherwise playback starts, a
                // playback event is posted, and the play/pause buttons are redrawn to match.
                if (controller != null) {
                    controller.play(true, false, null);
                    VideoPlayerController.postPlaybackEvent();
                    holder.updatePlayPauseButtons();
                }
                return;
            }
            case 2: {
                SongListAdapter.SongActionListener listener = ((SongListAdapter.CreateNewSongHolder) this.target).adapter.listener;
                // The adapter's listener may be unset, and then the click is silently dropped.
                if (listener != null) {
                    listener.onCreateNewClicked();
                }
                return;
            }
            // other kinds are built nowhere; they named CastWebVideoPresenter.reload() of another version
        }
    }
}
