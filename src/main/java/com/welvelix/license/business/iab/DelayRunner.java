/*
 * Posts a runnable once after a fixed delay and lets it be withdrawn until it starts. hasRun and
 * cancel both read the flag that the posted task sets just before it runs the runnable.
 */
package com.welvelix.license.business.iab;

import android.os.Handler;

import androidx.annotation.NonNull;

/**
 * 延迟运行一个 {@link Runnable}
 * 如果在延迟过程中调用了 {@link #cancel()}）则执行不会被执行
 * 在 {@link #run()}后，一旦执行就不能取消
 */
public class DelayRunner {
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates
     * this object, and the runnable runs on that thread.
     */
    @NonNull
    private final Handler mHandler = new Handler();
    @NonNull
    private final Runnable mRunnable;
    private final long mDelayInMs;
    private boolean mHasRun = false;

    public DelayRunner(@NonNull Runnable runnable, long delayInMs) {
        this.mRunnable = runnable;
        this.mDelayInMs = delayInMs;
    }

    public void run() {
        mHandler.postDelayed(() -> {
            mHasRun = true;
            mRunnable.run();
        }, mDelayInMs);
    }

    /**
     * 检查是否执行过
     */
    public boolean hasRun() {
        return mHasRun;
    }

    /**
     * 取消执行
     *
     * @return true : 成功取消, false : 取消失败，执行后就一定无法取消
     */
    public boolean cancel() {
        if (mHasRun) {
            return false;
        }

        // Removes every pending callback on this instance's own handler, so if run() was called
        // several times, all of those posts are dropped.
        mHandler.removeCallbacksAndMessages(null);
        return true;
    }
}
