/*
 * Consumer that writes a fixed playback position, captured at construction, into a bottom bar.
 * Every accept call sets the same value.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class SeekPositionConsumer implements Consumer {
    public final long position;

    public SeekPositionConsumer(long position) {
        this.position = position;
    }

    @Override
    public void accept(Object bottomBar) {
        long value = position;
        ((VideoBottomBarView) bottomBar).setCurrentPosition(value);
    }
}
