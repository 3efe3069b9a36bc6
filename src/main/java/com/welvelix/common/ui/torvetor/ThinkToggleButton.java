/*
 * A two-state switch drawn as a thumb image sliding over a tinted background. A click calls turnOn
 * or turnOff with a 150 ms slide, and the checked flag and the listener callback change only when
 * the slide ends, while the instant path sets them at once. The thumb and background are tinted
 * with SRC_IN from four colors read at construction, and the thumb's x is mirrored for
 * right-to-left layouts. Any listener set must be a ToggleButtonBridge, because both paths cast it
 * to that type.
 */
package com.welvelix.common.ui.torvetor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ui3.ThemeAttrs;
import app.ui3.TouchAreaExpander;
import app.util2.AppUtils;
import app.util2.DensityUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

public class ThinkToggleButton extends FrameLayout {
    public Listener listener;
    public boolean checked = false;
    /**
     * True from the start to the end of a slide; a second animated request that arrives meanwhile
     * is dropped.
     */
    public boolean animating = false;
    public final ImageView holderView, backgroundView;
    /**
     * Thumb and background tints for both states; they are final, so they cannot change after
     * construction.
     */
    public final int toggleOnThumbColor;
    public final int toggleOffThumbColor;
    public final int toggleOnBackgroundColor;
    public final int toggleOffBackgroundColor;

    /**
     * Off position of the thumb: 2 dp from the left, or 18 dp in right-to-left layouts, where the
     * on and off ends swap.
     */
    public final float computeThumbX() {
        return AppUtils.isRtlLayout(getContext())
            ? DensityUtils.dpToPx(18)
            : DensityUtils.dpToPx(2);
    }

    public final void turnOff(boolean animation) {
        // When the button is already off there is nothing to do, and no callback fires.
        if (checked) {
            if (animation) {
                if (animating) return;
                holderView.setColorFilter(toggleOffThumbColor, PorterDuff.Mode.SRC_IN);
                backgroundView.setColorFilter(toggleOffBackgroundColor, PorterDuff.Mode.SRC_IN);

                ViewPropertyAnimator animator = holderView.animate();
                animator
                    .x(computeThumbX())
                    .setDuration(150L)
                    .setListener(new AnimatorListenerAdapter() {
                        public final void onAnimationStart(Animator animator) {
                            animating = true;
                        }

                        public final void onAnimationEnd(Animator animator) {
                            animating = false;
                            // The state and the callback wait for the slide to finish, so
                            // listeners see the new value only once the thumb has arrived.
                            checked = false;

                            Listener listener = ThinkToggleButton.this.listener;
                            if (listener != null) {
                                ((ToggleButtonBridge) listener).onToggled(ThinkToggleButton.this, false);
                            }
                        }
                    })
                    .start();
            } else {
                holderView.setColorFilter(toggleOffThumbColor, PorterDuff.Mode.SRC_IN);
                backgroundView.setColorFilter(toggleOffBackgroundColor, PorterDuff.Mode.SRC_IN);

                ViewPropertyAnimator animator = holderView.animate();
                // Removing the listener first means cancelling a slide in flight cannot run its
                // end callback, which could otherwise set checked and notify a second time.
                animator.setListener(null);
                animator.cancel();
                animating = false;
                holderView.setX(computeThumbX());
                checked = false;

                Listener listener = this.listener;
                if (listener != null) {
                    ((ToggleButtonBridge) listener).onToggled(this, false);
                }
            }
        }
    }

    public final void turnOn(boolean animation) {
        if (!checked) {
            if (animation) {
                if (animating) return;
                holderView.setColorFilter(toggleOnThumbColor, PorterDuff.Mode.SRC_IN);
                backgroundView.setColorFilter(toggleOnBackgroundColor, PorterDuff.Mode.SRC_IN);

                ViewPropertyAnimator animator = holderView.animate();
                // On position is the mirror of computeThumbX: 18 dp from the left, or 2 dp in
                // right-to-left layouts.
                animator
                    .x(AppUtils.isRtlLayout(getContext())
                            ? DensityUtils.dpToPx(2)
                            : DensityUtils.dpToPx(18)
                    )
                    .setDuration(150L)
                    .setListener(new AnimatorListenerAdapter() {

                        public final void onAnimationStart(Animator animator) {
                            animating = true;
                        }

                        public final void onAnimationEnd(Animator animator) {
                            animating = false;
                            checked = true;

                            Listener listener = ThinkToggleButton.this.listener;
                            if (listener != null) {
                                ((ToggleButtonBridge) listener).onToggled(ThinkToggleButton.this, true);
                            }
                        }
                    })
                    .start();
            } else {
                holderView.setColorFilter(toggleOnThumbColor, PorterDuff.Mode.SRC_IN);
                backgroundView.setColorFilter(toggleOnBackgroundColor, PorterDuff.Mode.SRC_IN);
                ViewPropertyAnimator animator = holderView.animate();
                animator.setListener(null);
                animator.cancel();
                animating = false;
                holderView.setX(AppUtils.isRtlLayout(getContext())
                        ? DensityUtils.dpToPx(2)
                        : DensityUtils.dpToPx(18)
                );
                checked = true;

                Listener listener = this.listener;
                if (listener != null) {
                    ((ToggleButtonBridge) listener).onToggled(this, true);
                }
            }
        }
    }

    /**
     * Inflates th_toggle_button into this frame, then reads the four colors from the styled
     * attributes, falling back to color resources when one is absent.
     */
    public ThinkToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.th_toggle_button, this);

        // setup view layout
        holderView = findViewById(R.id.v_holder);
        backgroundView = findViewById(R.id.v_bg);

        // set styles
        TypedArray thinkStyle = context.obtainStyledAttributes(attrs, ThemeAttrs.attrIdsI, 0, 0);
        try {
            // Styleable indices are 3 for the on thumb, 2 for the off thumb, 1 for the on
            // background and 0 for the off background; the TypedArray is recycled in finally even
            // if a lookup throws.
            toggleOnThumbColor = thinkStyle.getColor(3, getContext().getColor(R.color.th_toggle_button_hold_on));
            toggleOffThumbColor = thinkStyle.getColor(2, getContext().getColor(R.color.th_toggle_button_hold_off));
            toggleOnBackgroundColor = thinkStyle.getColor(1, getContext().getColor(R.color.th_toggle_button_bg_on));
            toggleOffBackgroundColor = thinkStyle.getColor(0, getContext().getColor(R.color.th_toggle_button_bg_off));
        } finally {
            thinkStyle.recycle();
        }

        // A click flips the state with the slide animation.
        setOnClickListener(v -> {
            // The choice is made from checked, which lags during a slide, so a click mid-slide
            // repeats the same request and the animating check drops it.
            if (checked) {
                turnOff(true);
            } else {
                turnOn(true);
            }
        });

        // init `ThinkToggleButton` state
        holderView.setColorFilter(toggleOffThumbColor, PorterDuff.Mode.SRC_IN);
        backgroundView.setColorFilter(toggleOffBackgroundColor, PorterDuff.Mode.SRC_IN);
        holderView.setX(computeThumbX());

        // 20 dp in pixels, handed to TouchAreaExpander together with this view and its parent.
        int expansionPx = DensityUtils.dpToPx(20);

        // 扩大触摸区域
        post(() -> {
            View parent = (View) getParent();
            // Touch-area expansion runs once the view is attached and has a parent. It is posted
            // to the parent's queue, so it runs after the current pass.
            if (parent == null) return;
            parent.post(new TouchAreaExpander(this, expansionPx, parent));
        });
    }

    /**
     * The listener must be a ToggleButtonBridge; passing null stops notifications, since both turn
     * paths check for it.
     */
    public void setThinkToggleButtonListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods; the turn paths cast to ToggleButtonBridge to reach onToggled.
     */
    public interface Listener {
    }

}
