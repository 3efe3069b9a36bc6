/*
 * Chains two animations of the dialog fragment it holds: when the animation it listens to starts,
 * the fragment's image view is hidden, and when that animation ends, the slide-up animation starts
 * on the animated view.
 */
package com.welvelix.common.permissionguide.activity;

import android.view.View;
import android.view.animation.Animation;

public final class AnimationChainListener implements Animation.AnimationListener {

    public final MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledDialogFragment dialog;

    public AnimationChainListener(MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        dialog.imageView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        dialog.animatedView.startAnimation(dialog.slideUpAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Not used
    }
}
