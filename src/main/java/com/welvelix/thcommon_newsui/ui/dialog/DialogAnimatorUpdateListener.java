/*
 * Feeds each animation frame's value, read as a Float, into the comment dialog's
 * applyAnimationFraction, skipping frames while the dialog's binding is null.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.animation.ValueAnimator;

public final class DialogAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CommentDialog dialog;

    public DialogAnimatorUpdateListener(CommentDialog commentDialog) {
        this.dialog = commentDialog;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        CommentDialog commentDialog = this.dialog;
        // Frames that arrive while binding is null are dropped instead of touching views.
        if (commentDialog.binding != null) {
            commentDialog.applyAnimationFraction(((Float) valueAnimator.getAnimatedValue()).floatValue());
        }
    }
}
