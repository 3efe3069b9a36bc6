/*
 * Ends a multi-tap gesture on the cover view. It hides the side indicator for the tap direction
 * and logs a backward or forward event. It then hides the centre indicator and fades out the
 * controls and the overlay if they are visible. Finally it clears the tap type, start time and
 * count.
 */
package floatingwindow;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welvelix.thvideoplayer.ui.view.VideoCoverView;

import analytics.EventTracker;
import app.music.ui.MusicAnalytics;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 退出多点击状态 Runnable
 * 隐藏指示器和控件，并重置 VideoCoverView 的多点击状态
 */
public final class ExitMultiTapRunnable implements Runnable {

    private final VideoCoverView coverView;

    public ExitMultiTapRunnable(VideoCoverView coverView) {
        this.coverView = coverView;
    }

    @Override
    public void run() {
        VideoCoverView.LOG.debug("exitMultiTapState, mOnGoingMultiTapType: "
                + coverView.onGoingMultiTapType);
        // When the type is null, no side indicator is hidden and no event is logged, but the rest
        // still runs.
        if (coverView.onGoingMultiTapType == VideoCoverView.MultiTapType.Left) {
            coverView.leftIndicator.setVisibility(View.INVISIBLE);
            MusicAnalytics.logEvent("result", "backward", EventTracker.getInstance(), "double_click_action");
        } else if (coverView.onGoingMultiTapType == VideoCoverView.MultiTapType.Right) {
            coverView.rightIndicator.setVisibility(View.INVISIBLE);
            MusicAnalytics.logEvent("result", "forward", EventTracker.getInstance(), "double_click_action");
        }
        coverView.centerIndicator.setVisibility(View.INVISIBLE);
        // One fade-out animation instance is shared by the controls and the overlay.
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(coverView.context, R.anim.fade_out);
        fadeOutAnimation.setStartOffset(0);
        if (coverView.controlsView.getVisibility() == View.VISIBLE) {
            // Clearing first stops any running animation so that the fade-out starts fresh.
            coverView.controlsView.clearAnimation();
            coverView.controlsView.startAnimation(fadeOutAnimation);
            coverView.controlsView.setVisibility(View.GONE);
        }
        if (coverView.overlayView != null && coverView.overlayView.getVisibility() == View.VISIBLE) {
            coverView.overlayView.clearAnimation();
            coverView.overlayView.startAnimation(fadeOutAnimation);
            coverView.overlayView.setVisibility(View.GONE);
        }
        // Resetting these fields makes the next tap start a new gesture, with count 0 and no start
        // time.
        coverView.onGoingMultiTapType = null;
        coverView.multiTapStartTime = 0L;
        coverView.multiTapCount = 0;
    }
}
