/*
 * Plays a looping tutorial animation in which a hand taps a described item and then switches on a
 * toggle. The layout is inflated once in init. startAnimation posts doAnimation, which runs a
 * first AnimatorSet: ripple highlight, then hand fade-in, then hand move. That set's end listener
 * builds a second set: grant view fade-in, hand move to the toggle, toggle switch, grant view
 * fade-out. The second set's end calls startAnimation again. stopAnimation clears mShudAnimate and
 * cancels the first set, so the loop ends no later than the next restart.
 */
package com.welvelix.common.permissionguide.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelix.common.permissionguide.R;
import com.welvelix.common.runtimepermissionguide.ui.view.RippleView;
import com.welvelix.common.runtimepermissionguide.ui.view.ToggleView;

public class PermissionGuideTapAndEnableAnimView extends RelativeLayout {

    /**
     * The intro and grant panels cross-fade in the second phase: intro alpha goes from 1 to 0
     * while grant alpha goes from 0 to 1.
     */
    private View mPermissionIntroView;
    private View mGrantView;
    /**
     * Driven by setProgress from 0 to 1 during the toggle step.
     */
    private ToggleView mToggleView;
    /**
     * Its highlight alpha, fraction and the mShudDrawStroke and mShudDrawRipple flags are all set
     * from the animators below.
     */
    private RippleView mRippleView;

    /**
     * Moved by translations given in dp times mDensity, and faded in and out through its alpha.
     */
    private ImageView mHandView;

    /**
     * Checked at the start of each doAnimation. Only init sets it true, so after stopAnimation a
     * later startAnimation does nothing.
     */
    private boolean mShudAnimate;

    /**
     * Holds only the first-phase set. The second-phase set is a local variable, so resetAnimation
     * cannot cancel it.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Converts dp offsets to pixels; for example, -60 dp at density 2 gives -120 px.
     */
    private float mDensity;

    public PermissionGuideTapAndEnableAnimView(Context context) {
        super(context);
        init(context);
    }

    public PermissionGuideTapAndEnableAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PermissionGuideTapAndEnableAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the child views and density are cached before any animation
     * runs.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_permissions_guide_tap_enable, this);

        mPermissionIntroView = findViewById(R.id.v_permission_intro);
        mGrantView = findViewById(R.id.v_grant_permission);

        mToggleView = findViewById(R.id.toggle_permission);
        mRippleView = findViewById(R.id.ripple_desc_permission);
        mHandView = findViewById(R.id.iv_hand);

        mDensity = getResources().getDisplayMetrics().density;
        mShudAnimate = true;
    }

    /**
     * Looks the three text views up on each call rather than caching them. The new text shows at
     * once, whatever the animation state.
     */
    public void setText(CharSequence descText, CharSequence tapOneDescText, CharSequence tapTwoDescText) {
        TextView descView = findViewById(R.id.tv_desc);
        TextView tapOneView = findViewById(R.id.tv_tap_one);
        TextView tapTwoView = findViewById(R.id.tv_tap_two);

        descView.setText(descText);
        tapOneView.setText(tapOneDescText);
        tapTwoView.setText(tapTwoDescText);
    }

    /**
     * Queues doAnimation on the view's message queue. When the second set's end listener calls
     * this, the restart runs after that callback returns.
     */
    public void startAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                doAnimation();
            }
        });
    }

    private void doAnimation() {
        if (!mShudAnimate) {
            return;
        }

        // Cancels any first-phase set still running, so repeated startAnimation calls do not stack
        // two of them.
        resetAnimation();

        // Restores the start state: the intro is fully visible and the hand stays hidden until its
        // fade-in step.
        mPermissionIntroView.setAlpha(1.0f);
        mHandView.setAlpha(0f);

        // fade in
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0, 1);
        fadeInAnimator.setDuration(400);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mHandView.setAlpha((Float) animation.getAnimatedValue());
            }
        });

        // ripple appears
        ValueAnimator rippleDescStartAnimator = ValueAnimator.ofInt(0, 255);
        // Raises the ripple highlight alpha from 0 to 255 over 250 ms. The stroke flag is switched
        // on when this step starts.
        rippleDescStartAnimator.setDuration(250);
        rippleDescStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRippleView.setHlAlpha((Integer) animation.getAnimatedValue());
            }
        });
        rippleDescStartAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mRippleView.mShudDrawStroke = true;
            }
        });

        // move hand left and up
        ValueAnimator moveDownAnimator = ValueAnimator.ofFloat(0, 1);
        moveDownAnimator.setDuration(1000);
        moveDownAnimator.setInterpolator(new DecelerateInterpolator(2f));
        moveDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // End offset of the first move, 60 dp left and 40 dp up. moveToToggleAnimator starts
            // from the same values, so the hand does not jump between phases.
            final float tx = -60 * mDensity, ty = -40 * mDensity;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated fraction already has the decelerate interpolator applied, so the
                // hand slows as it nears its target.
                float fraction = animation.getAnimatedFraction();
                mHandView.setTranslationX(tx * fraction);
                mHandView.setTranslationY(ty * fraction);
            }
        });

        mAnimatorSet = new AnimatorSet();
        // The steps run one after another: 250 + 400 + 1000 = 1650 ms before the second phase
        // begins.
        mAnimatorSet.playSequentially(rippleDescStartAnimator, fadeInAnimator, moveDownAnimator);

        // Runs only when the set ends normally, because resetAnimation removes the listeners
        // before cancel. Without that removal, cancel would still trigger this end callback and
        // start the second phase.
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // show grant view
                mGrantView.setVisibility(VISIBLE);
                // Draws the grant view above the intro view, so it covers the intro as it fades
                // in.
                mGrantView.bringToFront();
                mGrantView.setTranslationY(0);

                // initialize toggle
                mToggleView.init();
                // enable rippleView ripple effect
                mRippleView.mShudDrawRipple = true;

                // fade in grantView and fade out introView
                ValueAnimator grantViewFadeInAnimator = ValueAnimator.ofFloat(0, 1);
                grantViewFadeInAnimator.setDuration(400);
                grantViewFadeInAnimator.setInterpolator(new AccelerateInterpolator());
                grantViewFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (Float) animation.getAnimatedValue();
                        mGrantView.setAlpha(fraction);
                        // One value drives three things at once: at 0.25 the grant view alpha is
                        // 0.25, the ripple fraction is 0.25 and the intro alpha is 0.75.
                        mRippleView.setFraction(fraction);
                        mPermissionIntroView.setAlpha(1 - fraction);
                    }
                });
                grantViewFadeInAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The stroke is turned off once the grant view is fully shown.
                        mRippleView.mShudDrawStroke = false;
                    }
                });

                // move hand to toggle
                ValueAnimator moveToToggleAnimator = ValueAnimator.ofFloat(0, 1);
                moveToToggleAnimator.setDuration(1100);
                moveToToggleAnimator.setInterpolator(new DecelerateInterpolator(2f));
                moveToToggleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    // Movement is relative to the first phase's end point. The hand ends at (-60 +
                    // 76, -40 - 120) = (16, -160) dp, which at density 2 is (32, -320) px.
                    final float tx = 76 * mDensity, ty = -120 * mDensity;
                    final float startTx = -60 * mDensity, startTy = -40 * mDensity;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        mHandView.setTranslationX(startTx + tx * fraction);
                        mHandView.setTranslationY(startTy + ty * fraction);
                    }
                });

                // enable toggle
                ValueAnimator toggleAnimator = ValueAnimator.ofFloat(0, 1);
                toggleAnimator.setDuration(500);
                toggleAnimator.setInterpolator(new AccelerateInterpolator());
                toggleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The hand fades as the toggle moves; at fraction 0.5 the toggle is
                        // halfway and the hand alpha is 0.5.
                        float fraction = animation.getAnimatedFraction();
                        mToggleView.setProgress(fraction);
                        mHandView.setAlpha(1 - fraction);
                    }
                });
                toggleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mToggleView.setIsMoving();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mToggleView.mIsEnding = true;
                        // The hand is back at zero offset here. Its alpha is already 0 and
                        // doAnimation keeps it at 0 until the fade-in, so the reset cannot be
                        // seen.
                        mHandView.setTranslationX(0);
                        mHandView.setTranslationY(0);
                        mGrantView.setVisibility(VISIBLE);
                    }
                });

                // hide grant view
                ObjectAnimator hideGrantViewAnimator = ObjectAnimator.ofFloat(mGrantView, View.ALPHA, 1, 0);
                hideGrantViewAnimator.setDuration(500);
                // Waits 150 ms, then fades the grant view from 1 to 0 over 500 ms.
                hideGrantViewAnimator.setStartDelay(150);

                AnimatorSet set = new AnimatorSet();
                // This set takes 400 + 1100 + 500 + 150 + 500 = 2650 ms before the loop restarts.
                set.playSequentially(grantViewFadeInAnimator,
                        moveToToggleAnimator, toggleAnimator, hideGrantViewAnimator);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restarts the loop by posting; the posted doAnimation returns early if
                        // stopAnimation has run in the meantime.
                        startAnimation();
                    }
                });
                set.start();
            }
        });
        mAnimatorSet.start();
    }

    public void stopAnimation() {
        // The flag is cleared first, so any restart that is already posted or still to come
        // returns early. A second-phase set that is already running is not cancelled and plays to
        // its end.
        mShudAnimate = false;
        resetAnimation();
    }

    /**
     * The field is set to null after cancel, so later calls do nothing until doAnimation creates a
     * new set.
     */
    private void resetAnimation() {
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }
}
