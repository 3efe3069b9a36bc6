/*
 * Shows a countdown inside an ad dialog and dismisses the dialog when the countdown runs out. A
 * ValueAnimator counts milliseconds down to zero and drives the subclass's CountDownView, setting
 * its seconds number and its progress percentage on each frame. onResume starts the animator the
 * first time and resumes it afterwards, while onPause pauses it, so time spent in the background
 * is not counted. Subclasses supply the view and decide through shouldSkipShowingAd whether the
 * dialog closes as soon as it resumes.
 */
package com.velvotra.director.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.velvotra.director.AdRemoteConfigHelper;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.CountDownView;

public abstract class BaseAdCountDownDialogFragment extends ThinkDialogFragment {

    private static final ThLog gDebug = ThLog.createCommonLogger("BaseAdCountDownDialogFragment");

    /**
     * Current countdown animator; null before the first start and after cancelCountingDown.
     */
    private ValueAnimator mAnimator;
    /**
     * True from the start of a countdown until it ends or is cancelled; onResume uses it to choose
     * between starting and resuming.
     */
    private boolean mCountDownStarted = false;

    /**
     * The result is cast to int in startCountdown, and zero or less means no countdown is shown.
     */
    public long getCountDownDurationInMs() {
        return AdRemoteConfigHelper.getInterstitialCountDownProgressWaitingTime(3000L);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mCountDownStarted) {
            resumeCountingDown();
        } else {
            startCountdown();
        }

        // Checked after the countdown has begun, so a skip closes the dialog even when a countdown
        // was just started.
        if (shouldSkipShowingAd()) {
            gDebug.d("shouldSkipShowingAd: true, dismiss count down dialog");
            dismissSafely(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        pauseCountingDown();
    }

    private void startCountdown() {
        if (mCountDownStarted) {
            gDebug.d("Already started. Do nothing");
            return;
        }

        cancelCountingDown();

        int countDownInterval = (int) getCountDownDurationInMs();
        if (countDownInterval <= 0) {
            gDebug.d("countDownInterval is 0, do nothing");
            return;
        }

        CountDownView countDownView = getCountDownView();
        // Rounding up shows the seconds still remaining. For example, 3000 ms shows
        // 3 at the start and 1 in the last second.
        countDownView.setCountDownNumber((countDownInterval + 999) / 1000);
        countDownView.setProgress(100);

        mAnimator = ValueAnimator.ofInt(countDownInterval, 0).setDuration(countDownInterval);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            int animatedValue = (int) animation.getAnimatedValue();
            countDownView.setCountDownNumber((animatedValue + 999) / 1000);
            // Progress falls linearly from 100 to 0; for example 1500 ms left of 3000 gives 1500 *
            // 100 / 3000 = 50.
            countDownView.setProgress(animatedValue * 100 / countDownInterval);
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag lets a later onResume start a fresh countdown instead of
                // resuming this finished animator.
                mCountDownStarted = false;
                setCancelable(true);
                // Dismisses only while the fragment is still added and has a fragment manager.
                if (isAdded() && getFragmentManager() != null) {
                    dismissSafely(getActivity());
                }
            }
        });

        mCountDownStarted = true;
        mAnimator.start();
    }

    public void pauseCountingDown() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.pause();
        }
    }

    public void resumeCountingDown() {
        if (mAnimator != null) {
            mAnimator.resume();
        }
    }

    public void cancelCountingDown() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator = null;
        }
        // Resetting the flag lets startCountdown run again.
        mCountDownStarted = false;
    }

    /**
     * Must return a non-null view by the first onResume, because startCountdown calls methods on
     * it without a null check.
     */
    public abstract CountDownView getCountDownView();

    /**
     * Asked on every onResume; true closes the dialog.
     */
    public abstract boolean shouldSkipShowingAd();
}
