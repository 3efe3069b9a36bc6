/*
 * Copies the controller's repeat mode onto a bottom bar each time it is accepted, so the bar shows
 * the mode current at that moment, not the mode at construction.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class RepeatModeUpdater implements Consumer
{
    public final FullScreenVideoWidgetController controller;

    public RepeatModeUpdater( FullScreenVideoWidgetController controller )
    {
        this.controller = controller;
    }

    @Override // java.util.function.Consumer
    public final void accept( Object bottomBar )
    {
        VideoBottomBarView view = ( VideoBottomBarView ) bottomBar;
        view.setVideoPlayRepeatMode( this.controller.repeatMode );
    }
}
