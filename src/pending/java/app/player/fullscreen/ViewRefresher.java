/*
 * Refreshes whatever bottom bar it is given, without changing the bar's state first.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class ViewRefresher implements Consumer
{
    @Override // java.util.function.Consumer
    public final void accept( Object obj )
    {
        ( ( VideoBottomBarView ) obj ).refresh();
    }
}
