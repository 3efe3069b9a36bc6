package com.welvelix.thvideoplayer.business.videoplayer;

import com.welvelix.thvideoplayer.ui.dialog.VideoPlayerInfoProvider;

/**
 * Gives the timer sheet the owner's last known position and duration.
 */
class FullScreenVideoWidgets$8$1 implements VideoPlayerInfoProvider {
    final FullScreenVideoWidgets$8 owner;

    public FullScreenVideoWidgets$8$1(FullScreenVideoWidgets$8 owner) {
        this.owner = owner;
    }

    public long getCurrentPosition() {
        return this.owner.widgets.mCurrentPlayingPosition;
    }

    public long getDuration() {
        return this.owner.widgets.mVideoDuration;
    }
}
