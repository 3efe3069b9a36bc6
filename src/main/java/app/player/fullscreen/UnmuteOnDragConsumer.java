/*
 * Consumer that clears the muted-by-dragging flag on the VideoBottomBarView passed to it.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class UnmuteOnDragConsumer implements Consumer {

    @Override
    public void accept(Object bottomBar) {
        ((VideoBottomBarView) bottomBar).setIsMutedByDragging(false);
    }
}
