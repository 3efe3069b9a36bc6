/*
 * Consumer that calls setRange on a bottom bar with the position and duration given to its
 * constructor; accept casts its argument to VideoBottomBarView.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class BottomBarRangeUpdater implements Consumer {
    public final long position;
    public final long duration;

    public BottomBarRangeUpdater(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void accept(Object bottomBarView) {
        ((VideoBottomBarView) bottomBarView).setRange(this.position, this.duration);
    }

}
