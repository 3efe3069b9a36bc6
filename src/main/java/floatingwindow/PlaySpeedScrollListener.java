/*
 * Scroll listener that moves the speed selection to whichever item the snap helper currently snaps
 * to. Updates are suppressed for 500 ms after speedView.lastUpdateTime, measured on the
 * elapsedRealtime clock. selectSpeedIndex runs only when the snapped position differs from
 * selectedIndex, which avoids reselecting the same speed.
 */
package floatingwindow;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thvideoplayer.ui.view.PlaySpeedScaleView;

/**
 * RecyclerView scroll listener that updates the speed selection based on
 * the currently snapped view while scrolling.
 */
public final class PlaySpeedScrollListener extends RecyclerView.OnScrollListener {

    public final PlaySpeedScaleView speedView;

    public PlaySpeedScrollListener(PlaySpeedScaleView speedView) {
        this.speedView = speedView;
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        long now = SystemClock.elapsedRealtime();
        // For example, a scroll 300 ms after the last update returns early, while one at 500 ms or
        // later proceeds.
        if (now - speedView.lastUpdateTime < 500) return;
        View snapView = speedView.snapHelper.findSnapView(speedView.layoutManager);
        if (snapView != null) {
            int pos = speedView.layoutManager.getPosition(snapView);
            if (pos != speedView.selectedIndex) {
                speedView.selectSpeedIndex(pos);
            }
        }
    }
}
