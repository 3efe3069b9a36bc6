/*
 * Passes the list given at construction to each bottom bar it accepts; the accepted object must be
 * a VideoBottomBarView, or the cast throws ClassCastException.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class ListUpdater implements Consumer
{
    public final ArrayList items;

    public ListUpdater( ArrayList items )
    {
        this.items = items;
    }

    @Override // java.util.function.Consumer
    public final void accept( Object obj )
    {
        VideoBottomBarView view = ( VideoBottomBarView ) obj;
        view.setItems(this.items);
    }
}
