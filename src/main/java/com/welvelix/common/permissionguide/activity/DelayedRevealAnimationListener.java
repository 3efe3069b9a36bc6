/*
 * When the animation it listens to ends, shows the fragment's image view again and schedules the
 * fragment's slide-down runnable on the animated view's message queue.
 */
package com.welvelix.common.permissionguide.activity;

import android.view.View;
import android.view.animation.Animation;

public final class DelayedRevealAnimationListener implements Animation.AnimationListener {

    public final MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledDialogFragment dialog;

    public DelayedRevealAnimationListener(MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Not used
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        dialog.imageView.setVisibility(View.VISIBLE);
        // 3000 ms delay, so the image stays visible for three seconds before the slide-down
        // runnable runs.
        dialog.animatedView.postDelayed(dialog.slideDownRunnable, 3000);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Not used
    }
}
