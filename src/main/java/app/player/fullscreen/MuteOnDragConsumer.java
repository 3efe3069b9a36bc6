/*
 * Consumer that marks the VideoBottomBarView passed to it as muted by dragging.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class MuteOnDragConsumer implements Consumer {

    @Override
    public void accept(Object bottomBar) {
        ((VideoBottomBarView) bottomBar).setIsMutedByDragging(true);
    }
}
