/*
 * A Consumer that passes the repeat mode fixed at construction to a VideoBottomBarView's
 * setVideoPlayRepeatMode; arguments of any other type fail the cast.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

public final class RepeatModeSetter implements Consumer {

    public final VideoPlayRepeatMode mode;

    public RepeatModeSetter(VideoPlayRepeatMode mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object e) {
        ((VideoBottomBarView) e).setVideoPlayRepeatMode(mode);
    }
}
