/*
 * Ends the undock animation of the floating panel and chains the expand slide. It anchors the
 * window at targetX and targetY with clampToScreen, updates the dock centre as not docked, hides
 * the docked view and shows the expanded one. It then places the window offset by the slide
 * distance toward the side the panel came from and starts a 180 ms ValueAnimator.
 * PanelSlideListener moves the window back to the clamped x and fades the expanded view in, and
 * PanelSnapAnimListener commits the final position.
 */
package floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

public final class UndockAnimatorListener extends AnimatorListenerAdapter {
    public final BackgroundAudioInAppFloatingRootLayout panelView;
    public final WindowManager.LayoutParams layoutParams;
    public final int targetX;
    public final int targetY;
    public final int side;
    public final float distance;
    public final DecelerateInterpolator interpolator;

    public UndockAnimatorListener(BackgroundAudioInAppFloatingRootLayout backgroundAudioInAppFloatingRootLayout, WindowManager.LayoutParams layoutParams, int i, int targetY, int side, int i4, int i5, float f, DecelerateInterpolator decelerateInterpolator) {
        this.panelView = backgroundAudioInAppFloatingRootLayout;
        this.layoutParams = layoutParams;
        this.targetX = i;
        this.targetY = targetY;
        this.side = side;
        this.distance = f;
        this.interpolator = decelerateInterpolator;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.layoutParams.gravity = 8388659;
        this.layoutParams.x = this.targetX;
        this.layoutParams.y = this.targetY;
        BackgroundAudioInAppFloatingRootLayout panelView = this.panelView;
        WindowManager.LayoutParams params = this.layoutParams;
        panelView.clampToScreen(params);
        panelView.updateDockCenter(params, false);
        // Side value 2 takes the right-hand branch; any other value takes the left one.
        boolean fromRight = this.side == 2;
        // If the expanded view, the docked view or the window manager is missing, only the clamp
        // and the dock-centre update happen: the window is not updated and no slide runs.
        if (panelView.expandedView != null) {
            View dockedView = panelView.dockedView;
            if (dockedView != null && panelView.windowManager != null) {
                dockedView.setVisibility(View.GONE);
                panelView.resetDockedView();
                panelView.expandedView.setVisibility(View.VISIBLE);
                panelView.resetExpandedView();
                // x and y are read after clampToScreen, so the slide ends at the clamped position
                // and the snap commits that same position.
                int x = params.x;
                int y = params.y;
                float distance = this.distance;
                // Start the expanded panel shifted toward the docked edge, then slide it in.
                int startX;
                if (fromRight) {
                    startX = (int) distance + x;
                } else {
                    // Only the left start is floored at 0. Example: x 30 and distance 48 give
                    // startX 0 on the left and 78 on the right; (int) truncates, so 48.7 acts as
                    // 48.
                    startX = Math.max(0, x - (int) distance);
                }
                params.x = startX;
                // The expanded view starts fully transparent, so the slide's fade from 0 begins
                // without a visible jump.
                panelView.expandedView.setAlpha(0.0f);
                panelView.windowManager.updateViewLayout(panelView, params);
                ValueAnimator slideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                slideAnimator.setDuration(180L);
                slideAnimator.setInterpolator(this.interpolator);
                slideAnimator.addUpdateListener(new PanelSlideListener(panelView, params, startX, x));
                // PanelSlideListener never touches y, and the snap listener receives the clamped
                // y, so y stays constant through the slide and at its end.
                slideAnimator.addListener(new PanelSnapAnimListener(panelView, params, x, y));
                slideAnimator.start();
            }
        }
    }
}
