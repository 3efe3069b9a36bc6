/*
 * Consumes every touch on the view it is attached to by returning true, so the view's own touch
 * handling never receives the event.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;
import app.logging.Logger2;

/**
 * 消费所有触摸事件的监听器
 */
public final class NoOpTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Logger2 unused = WebBrowserEditUrlActivity.LOG;
        return true;
    }
}
