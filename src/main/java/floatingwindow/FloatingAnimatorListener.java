/*
 * Slides a floating window sideways while a ValueAnimator runs. Each frame moves the window's x
 * from startX toward endX and fades the expanded view out as the animation advances.
 */
package floatingwindow;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

public final class FloatingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BackgroundAudioInAppFloatingRootLayout layout;
    public final WindowManager.LayoutParams params;
    public final int startX;
    public final int endX;
    public FloatingAnimatorListener(BackgroundAudioInAppFloatingRootLayout layout, WindowManager.LayoutParams params, int startX, int endX) {
        this.layout = layout;
        this.params = params;
        this.startX = startX;
        this.endX = endX;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        BackgroundAudioInAppFloatingRootLayout mLayout = this.layout;
        mLayout.getClass();
        float fraction = animation.getAnimatedFraction();
        // Linear step, rounded to whole pixels: startX 0, endX 200 and fraction 0.25 give 50.
        int newX = Math.round(this.startX + (this.endX - this.startX) * fraction);
        WindowManager.LayoutParams mParams = this.params;
        mParams.x = newX;
        // The params are changed in place, so the window moves only once updateViewLayout applies
        // them.
        mLayout.windowManager.updateViewLayout(mLayout, mParams);
        // Alpha runs opposite to progress: fully visible at fraction 0 and transparent at 1.
        mLayout.expandedView.setAlpha(1.0F - fraction);
    }
}
