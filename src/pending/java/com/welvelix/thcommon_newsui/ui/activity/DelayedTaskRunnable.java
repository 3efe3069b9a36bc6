/*
 * Runnable whose work depends on a type code. Type 0 moves HotDailyNewsActivity, reached through a
 * PlaybackState2 target, on to its next news unless the activity is finishing or destroyed. Any
 * other type passes the target, cast to Provider, to ThreadUtil.b.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.vungle.ads.internal.util.ThreadUtil;

import callbacks.Provider;

public final class DelayedTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DelayedTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        final int type = this.type; Object target = this.target;
        switch (type) {
            case 0:
                {
                    HotDailyNewsActivity activity = ((PlaybackState2) target).activity;
                    // The next news plays only while the activity is neither finishing nor
                    // destroyed.
                    if (!activity.isFinishing()) {
                        if (activity.isDestroyed()) return;
                        activity.playNextNews();
                    }
                    break;
                }
            default:
                {
                    ThreadUtil.b((Provider) target);
                    break;
                }
        }
    }
}
