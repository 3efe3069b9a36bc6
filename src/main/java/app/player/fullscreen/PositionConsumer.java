/*
 * Holds a playback position fixed at construction and passes it to each VideoBottomBarView given
 * to accept.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class PositionConsumer implements Consumer {

    public final long position;

    public PositionConsumer(long position) {
        this.position = position;
    }

    @Override
    public final void accept(Object bottomBar) {

        long position = this.position;
        ((VideoBottomBarView) bottomBar).setCurrentPosition(position);
    }
}
