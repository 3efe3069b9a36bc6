/*
 * Despite its class name, this handler starts the sleep-timer flow: each click is passed to the
 * action bar's listener as onSleepTimerClick, and nothing happens while no listener is set.
 */
package floatingwindow;

import android.view.View;

import app.player.fullscreen.VideoActionListener;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;
import playerui.ActionBarListener;

public final class ActionBarPlayClickListener implements View.OnClickListener {
    public final VideoActionBarView actionBar;

    public ActionBarPlayClickListener(VideoActionBarView videoActionBarView) {
        this.actionBar = videoActionBarView;
    }

    @Override
    public final void onClick(View view) {
        // The cast requires the listener to be a VideoActionListener.
        ActionBarListener actionBarListener = this.actionBar.actionListener;
        if (actionBarListener != null) {
            ((VideoActionListener) actionBarListener).onSleepTimerClick();
        }
    }
}
