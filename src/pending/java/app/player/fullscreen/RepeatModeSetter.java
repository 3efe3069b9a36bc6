package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

import videoplayer.model.PlayerSettings;

public final class RepeatModeSetter implements Consumer {

    public final PlayerSettings mode;

    public RepeatModeSetter(PlayerSettings mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object e) {
        ((VideoBottomBarView) e).setVideoPlayRepeatMode(mode);
    }
}
