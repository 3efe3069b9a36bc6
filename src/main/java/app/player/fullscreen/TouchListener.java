/*
 * Hides the controller's ad views on any touch of the attached view and returns true, consuming
 * the event so the view's own touch handling does not run.
 */
package app.player.fullscreen;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListener implements View.OnTouchListener
{
    public final FullScreenVideoWidgetController player;

    public TouchListener( FullScreenVideoWidgetController player )
    {
        this.player = player;
    }

    @Override
    public final boolean onTouch( View view, MotionEvent motionEvent )
    {
        this.player.hideAdViews();
        return true;
    }
}
