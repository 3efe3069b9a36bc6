/*
 * Handles the playlist popup's events. Repeat-mode taps are tracked and forwarded to the player
 * callback. Item taps dismiss the popup and show the controls at once, while the item switch runs
 * after a delay. Dismissal clears the widgets' popup reference.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.os.Handler;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.thvideoplayer.ui.view.PlaylistPopupView;

class PlaylistPopupCallback implements PlaylistPopupView.PlaylistCallback {
    final FullScreenVideoWidgets widgets;

    public PlaylistPopupCallback(FullScreenVideoWidgets widgets) {
        this.widgets = widgets;
    }

    public void onVideoPlayRepeatModeButtonClicked() {
        // Nothing is tracked when there is no callback.
        if (this.widgets.mCallback != null) {
            EasyTracker.getInstance().sendEvent("click_play_order", new EasyTracker.EventParamBuilder().add("source", "playlist").build());
            this.widgets.mCallback.onVideoPlayRepeatModeButtonClick();
        }
    }

    public void onPlaylistItemClicked(int position) {
        // The item callback runs 500 ms later on the looper of the thread that made the Handler,
        // after the popup has closed. The null check on mCallback happens then, not at tap time.
        new Handler().postDelayed(() -> {
            if (widgets.mCallback != null) {
                widgets.mCallback.onPlaylistItemClicked(position);
            }
        }, 500);
        if (this.widgets.mPlaylistPopupView != null) {
            this.widgets.mPlaylistPopupView.dismiss();
        }
        this.widgets.show(true);
    }

    public void onPlaylistViewDismissed() {
        // Clearing the field lets a later tap create a new popup, and the controls are restored.
        this.widgets.mPlaylistPopupView = null;
        this.widgets.show(true);
    }
}
