/*
 * Click handler that passes every click to the static toggleFillScreen call on the action bar it
 * was built with; the clicked view itself is ignored.
 */
package floatingwindow;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

public final class ActionBarBackClickListener implements View.OnClickListener {
    public final VideoActionBarView actionBar;

    public ActionBarBackClickListener(VideoActionBarView videoActionBarView) {
        this.actionBar = videoActionBarView;
    }

    @Override
    public final void onClick(View view) {
        VideoActionBarView.toggleFillScreen(this.actionBar);
    }
}
