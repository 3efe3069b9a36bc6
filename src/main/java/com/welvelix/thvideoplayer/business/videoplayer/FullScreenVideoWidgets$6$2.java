package com.welvelix.thvideoplayer.business.videoplayer;

import com.welvelix.thvideoplayer.ui.dialog.VideoPlayerInfoProvider;

/**
 * Gives the timer sheet the owner's last known position and duration.
 */
class FullScreenVideoWidgets$6$2 implements VideoPlayerInfoProvider {
    final FullScreenVideoWidgets$6 owner;

    public FullScreenVideoWidgets$6$2(FullScreenVideoWidgets$6 owner) {
        this.owner = owner;
    }

    public long getCurrentPosition() {
        return this.owner.widgets.mCurrentPlayingPosition;
    }

    public long getDuration() {
        return this.owner.widgets.mVideoDuration;
    }
}
