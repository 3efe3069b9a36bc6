/*
 * Consumer that sets the duration captured at construction on a bottom bar; accept casts its
 * argument to VideoBottomBarView.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class DurationConsumer implements Consumer {
    public final long duration;

    public DurationConsumer(long duration) {
        this.duration = duration;
    }

    @Override
    public final void accept(Object bottomBarView) {
        ((VideoBottomBarView) bottomBarView).setDuration(this.duration);
    }

}
