/*
 * Runs a Runnable on one of three shared ThreadPoolExecutors picked by priority, instead of giving
 * it a thread of its own. start() with no argument uses the normal pool.
 */
package com.welvelix.common;

import androidx.annotation.NonNull;

public class ThThread {
    public enum Priority {
        High,
        Normal,
        Low
    }
    
    @NonNull private final Runnable mRunnable;

    public ThThread(@NonNull Runnable runnable) {
        mRunnable = runnable;
    }

    public void start() {
        start(Priority.Normal);
    }
    
    public void start(Priority priority) {
        if (priority == Priority.High) {
            ThreadPoolExecutors.HIGH_PRIORITY.execute(mRunnable);
        } else if (priority == Priority.Low) {
            ThreadPoolExecutors.LOW_PRIORITY.execute(mRunnable);
        } else {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(mRunnable);
        }
    }

}
