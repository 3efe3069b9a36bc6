/*
 * Attaches the view given at construction to each bottom bar it accepts; the accepted object must
 * be a VideoBottomBarView, or the cast throws ClassCastException.
 */
package app.player.fullscreen;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class ViewAttacher implements Consumer
{
    public final View view;

    public ViewAttacher( View view )
    {
        this.view = view;
    }

    @Override // java.util.function.Consumer
    public final void accept( Object obj )
    {
        VideoBottomBarView bottomBar = ( VideoBottomBarView ) obj;
        bottomBar.attachView(this.view);
    }
}
