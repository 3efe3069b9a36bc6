/*
 * A Consumer that takes a VideoBottomBarView and sets its A-B loop button highlight to the flag
 * fixed at construction; an argument of any other type fails the cast.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class AbLoopHighlighter implements Consumer {

    public final boolean highlighted;

    public AbLoopHighlighter(boolean value) {
        this.highlighted = value;
    }

    @Override
    public final void accept(Object e) {
        ((VideoBottomBarView) e).setAbLoopButtonHighlighted(highlighted);
    }
}
