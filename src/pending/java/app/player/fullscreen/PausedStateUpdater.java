package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

/**
 * Switches a bottom bar to the Paused state and then refreshes it; the state is set first so the
 * refresh sees it.
 */
public final class PausedStateUpdater implements Consumer
{
    @Override // java.util.function.Consumer
    public final void accept( Object obj )
    {
        VideoBottomBarView view = ( VideoBottomBarView ) obj;
        view.state = VideoBottomBarView.BottomBarState.Paused;
        view.refresh();
    }
}
