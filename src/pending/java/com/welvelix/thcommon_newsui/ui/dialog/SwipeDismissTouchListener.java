/*
 * Touch listener that lets the user drag a SlideDialogFragment's content card down to dismiss it,
 * storing drag state in the fragment's lastTouchY and dragOffset. DOWN records the raw pointer y
 * and the card's current offset. MOVE shifts the card by the finger's delta but never above its
 * rest position. UP or CANCEL dismisses the dialog if the drag passed the threshold; otherwise the
 * card animates back to 0 over 180 ms.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import databinding.SlideDialogBinding;

public final class SwipeDismissTouchListener implements android.view.View.OnTouchListener {
    public final SlideDialogFragment owner;

    public SwipeDismissTouchListener(SlideDialogFragment ownerInit) {
        owner = ownerInit;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        SlideDialogBinding currentBinding = owner.binding;
        if (currentBinding == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.lastTouchY = event.getRawY();
                owner.dragOffset = currentBinding.contentCard.getTranslationY();
                // Consuming DOWN is required for the view to receive the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                float dy = rawY - owner.lastTouchY;
                owner.lastTouchY = rawY;
                // Upward moves count only while the card is already pulled down, and the max with
                // 0 stops it at rest: translation 40 with dy -60 gives 0, not -20.
                if (dy > 0 || currentBinding.contentCard.getTranslationY() > 0) {
                    float newValue = Math.max(0, currentBinding.contentCard.getTranslationY() + dy);
                    owner.setCardTranslation(newValue);
                    owner.dragOffset = newValue;
                    return true;
                }
                // Upward moves at rest are still consumed, so they are not passed on to other
                // handlers.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                SlideDialogBinding cb2 = owner.binding;
                if (cb2 == null) {
                    return true;
                }
                float cardViewHeight = cb2.contentCard.getHeight();
                // Dragging past a quarter of the card's height dismisses the dialog
                float dismissThreshold = cardViewHeight > 0 ? cardViewHeight / 4f : 0;
                // A 400 px card dismisses at a drag offset of 100 px or more; a card with height 0
                // gives threshold 0, which any non-negative offset meets.
                if (owner.dragOffset >= dismissThreshold) {
                    owner.dismissAllowingStateLoss();
                    return true;
                } else {
                    ValueAnimator animator = ValueAnimator.ofFloat(owner.binding.contentCard.getTranslationY(), 0);
                    animator.setDuration(180);
                    animator.addUpdateListener(new DialogAnimatorUpdateListener(owner));
                    animator.start();
                    return true;
                }
            default:
                // Other actions, such as a second pointer going down, are not consumed.
                return false;
        }
    }
}
