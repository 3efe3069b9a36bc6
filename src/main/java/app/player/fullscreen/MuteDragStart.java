/*
 * Counterpart of MuteDragEnd: it marks a VideoBottomBarView as muted by dragging by passing true.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class MuteDragStart implements Consumer {
    @Override
    public final void accept(Object e) {
        ((VideoBottomBarView) e).setIsMutedByDragging(true);
    }
}
