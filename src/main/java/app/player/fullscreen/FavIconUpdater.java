/*
 * Pushes the controller's favourite flag onto a bottom bar, reading the flag when accept runs
 * rather than when the updater is built.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class FavIconUpdater implements Consumer
{
    public final FullScreenVideoWidgetController player;

    public FavIconUpdater(FullScreenVideoWidgetController player )
    {
        this.player = player;
    }

    @Override // java.util.function.Consumer
    public final void accept( Object bottomBar )
    {
        // The raw Consumer takes Object, so anything but a VideoBottomBarView throws
        // ClassCastException here.
        VideoBottomBarView view = ( VideoBottomBarView ) bottomBar;
        view.setFavIconState(this.player.favoriteActive);
    }
}
