package floatingwindow;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

/**
 * Reports the start and the end of a touch on the action bar's button row; the touch itself is
 * left to the scroll view.
 */
public final class ActionBarTouchListener implements View.OnTouchListener {
    public final VideoActionBarView actionBar;
    public ActionBarTouchListener(VideoActionBarView actionBar) {
        this.actionBar = actionBar;
    }
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View v, MotionEvent event) {
        VideoActionBarView.ScrollListener listener = this.actionBar.scrollListener;
        if (listener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onScrolling();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onScrollEnd();
            }
        }
        return false;
    }
}
