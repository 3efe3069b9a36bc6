/*
 * Click handler for the action bar that records a "click_float_window" analytics event on every
 * click, then calls onFloatWindowClick on the bar's action listener if one is set.
 */
package floatingwindow;

import android.view.View;

import analytics.EventTracker;
import app.player.fullscreen.VideoActionListener;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;
import playerui.ActionBarListener;

public final class ActionBarFloatClickListener implements View.OnClickListener {
    public final VideoActionBarView actionBar;

    public ActionBarFloatClickListener(VideoActionBarView videoActionBarView) {
        this.actionBar = videoActionBarView;
    }

    @Override
    public final void onClick(View view) {
        VideoActionBarView actionBar = this.actionBar;
        // The event is logged before the listener check, so a click is counted even when no
        // listener is attached.
        EventTracker.getInstance().trackEvent("click_float_window", null);
        // The listener is cast to VideoActionListener, so any other ActionBarListener
        // implementation fails here with ClassCastException.
        ActionBarListener actionBarListener = actionBar.actionListener;
        if (actionBarListener != null) {
            ((VideoActionListener) actionBarListener).onFloatWindowClick();
        }
    }
}
