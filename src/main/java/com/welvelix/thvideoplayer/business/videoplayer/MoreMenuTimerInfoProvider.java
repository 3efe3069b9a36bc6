/*
 * Supplies a timer sheet opened from the more-menu with playback position and duration. Both are
 * read live on every call from the widgets held by the MoreMenuSheetCallback owner.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import com.welvelix.thvideoplayer.ui.dialog.VideoPlayerInfoProvider;

class MoreMenuTimerInfoProvider implements VideoPlayerInfoProvider {
    final MoreMenuSheetCallback owner;

    public MoreMenuTimerInfoProvider(MoreMenuSheetCallback owner) {
        this.owner = owner;
    }

    public long getCurrentPosition() {
        return this.owner.widgets.mCurrentPlayingPosition;
    }

    public long getDuration() {
        return this.owner.widgets.mVideoDuration;
    }
}
