/*
 * A Consumer that sets a VideoBottomBarView's subtitle button highlight to the flag fixed at
 * construction; other argument types fail the cast.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class SubtitleHighlighter implements Consumer {

    public final boolean highlighted;

    public SubtitleHighlighter(boolean value) {
        this.highlighted = value;
    }

    @Override
    public final void accept(Object e) {
        ((VideoBottomBarView) e).setSubtitleButtonHighlighted(highlighted);
    }
}
