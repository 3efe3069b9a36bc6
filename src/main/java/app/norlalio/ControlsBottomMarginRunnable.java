/*
 * Moves the floating window's subtitle view onto its parent's bottom edge with a 48 dp bottom
 * margin, and does nothing until the view has a parent and layout params.
 */
package app.norlalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.util2.DensityUtils;

public final class ControlsBottomMarginRunnable implements Runnable {
    public final FloatingVideoWidget owner;

    public ControlsBottomMarginRunnable(FloatingVideoWidget owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        View subtitleView = owner.subtitleView;
        if ((ViewGroup) subtitleView.getParent() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();

            if (layoutParams != null) {
                // Dropping ABOVE leaves the parent's bottom edge as the only vertical anchor.
                layoutParams.removeRule(RelativeLayout.ABOVE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = DensityUtils.dpToPx(48.0F);
                subtitleView.setLayoutParams(layoutParams);
            }
        }
    }
}
