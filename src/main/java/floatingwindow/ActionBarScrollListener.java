package floatingwindow;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

/**
 * Tells the action bar's scroll listener that the user is scrolling the button row.
 */
public final class ActionBarScrollListener implements View.OnScrollChangeListener {
    public final VideoActionBarView actionBar;
    public ActionBarScrollListener(VideoActionBarView actionBar) {
        this.actionBar = actionBar;
    }
    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (this.actionBar.scrollListener != null && scrollX != oldScrollX) {
            this.actionBar.scrollListener.onScrolling();
        }
    }
}
