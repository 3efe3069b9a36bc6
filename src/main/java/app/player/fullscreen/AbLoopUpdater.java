/*
 * Consumer that pushes a fixed A-B loop range onto a bottom bar and then registers the callback
 * that reports later changes to either point; accept casts its argument to VideoBottomBarView, so
 * nothing else can be passed.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class AbLoopUpdater implements Consumer {
    public final long start;
    public final long end;
    public final AbLoopCallback callback;

    public AbLoopUpdater(long start, long end, AbLoopCallback abLoopCallback) {
        this.start = start;
        this.end = end;
        this.callback = abLoopCallback;
    }

    @Override
    public final void accept(Object bottomBarView) {
        ((VideoBottomBarView) bottomBarView).setAbLoopRange(this.start, this.end);
        ((VideoBottomBarView) bottomBarView).setAbLoopUpdateCallback(this.callback);
    }
}
