/*
 * Retries a task on the main thread at a fixed interval until it reports success or a time limit
 * runs out, then reports the timeout. Each run call replaces the task and cancels any earlier
 * timer.
 */
package com.selsarel.common;

import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;

public class RetryTaskRunner {
    private final long mMaxPeriod;
    private final long mRetryInterval;
    RetryTaskRunnable mRunnable;
    CountDownTimer mTimer = null;

    public RetryTaskRunner(long maxPeriodInMs, long retryInterval) {
        mMaxPeriod = maxPeriodInMs;
        mRetryInterval = retryInterval;
    }

    public void run(@NonNull RetryTaskRunnable runnable, @NonNull TimeoutCallback timeoutCallback) {
        mRunnable = runnable;

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // CountDownTimer calls onTick right at start and then about every interval. With a 5000 ms
        // limit and 1000 ms interval, that is roughly five attempts before onFinish. A true result
        // cancels the timer, so the timeout never follows.
        mTimer = new CountDownTimer(mMaxPeriod, mRetryInterval) {
            @Override
            public void onTick(long l) {
                AppContext.runOnMainUiThread(() -> {
                    if (mRunnable.run() && mTimer != null) {
                        mTimer.cancel();
                    }
                });
            }

            @Override
            public void onFinish() {
                timeoutCallback.onTimeout();
            }
        };
        mTimer.start();
    }

    /**
     * Stops further attempts without calling the timeout callback.
     */
    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public interface TimeoutCallback {

        void onTimeout();
    }

    public interface RetryTaskRunnable {

        /**
         * 尝试执行动作
         */
        boolean run();
    }
}
