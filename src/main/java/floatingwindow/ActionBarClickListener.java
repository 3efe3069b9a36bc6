/*
 * Handles a tap on the video action bar: when the bar has an action listener, it reaches the
 * full-screen widget controller through it, toggles background audio, and schedules the controls
 * to hide again.
 */
package floatingwindow;

import android.view.View;

import app.player.fullscreen.VideoActionListener;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;
import app.player.fullscreen.FullScreenVideoWidgetController;

public final class ActionBarClickListener implements View.OnClickListener {
    public final VideoActionBarView view;
    public ActionBarClickListener(VideoActionBarView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.actionListener != null) {
            VideoActionListener vs = (VideoActionListener) view.actionListener;
            FullScreenVideoWidgetController ws = vs.widget;
            FullScreenVideoWidgetController.toggleBackgroundAudio(ws);
            ws.scheduleHideControls();
        }
    }
}
