/*
 * Tracks whether the app's activities are in the foreground and tells registered listeners when
 * that changes. Activities report each resume and pause. A pause takes effect only after a
 * one-second delay, and a resume inside that window cancels it, so moving between activities does
 * not look like leaving the app. The flag, the listener list and the pending runnable live on one
 * lazily created instance.
 */
package com.welvelix.common.activity;

import android.app.Activity;
import android.os.Handler;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class ActiveActivityManager {
    private static final ThLog gDebug = ThLog.createCommonLogger(ActiveActivityManager.class.getSimpleName());

    private static ActiveActivityManager gInstance;

    public static ActiveActivityManager getInstance() {
        if (gInstance == null) {
            synchronized (ActiveActivityManager.class) {
                if (gInstance == null) {
                    gInstance = new ActiveActivityManager();
                }
            }
        }

        return gInstance;
    }

    /**
     * This value is not thread safe.
     */
    private boolean mForeground = false;

    private final List<AppActiveStateChangeListener> mListeners = new ArrayList<>();

    private Runnable mReportOnPauseRunnable;
    /**
     * The no-argument constructor binds to the looper of the thread that first calls getInstance,
     * so delayed background reports run on that thread.
     */
    private final Handler mHandler = new Handler();

    private ActiveActivityManager() {
    }

    public boolean isActivityForeground() {
        return mForeground;
    }

    public void addStateChangeListener(AppActiveStateChangeListener appActiveStateChangeListener) {
        mListeners.add(appActiveStateChangeListener);
    }

    public void removeStateChangeListener(AppActiveStateChangeListener appActiveStateChangeListener) {
        mListeners.remove(appActiveStateChangeListener);
    }

    public void reportOnResume(Activity activity) {
        boolean wasForeground = mForeground;

        mForeground = true;

        // Cancel a pending background report from a previous pause
        if (mReportOnPauseRunnable != null) {
            mHandler.removeCallbacks(mReportOnPauseRunnable);
        }

        // Listeners hear onActiveApplication only on a transition, such as the first resume after
        // start or after a background report, not on every activity resume.
        if (!wasForeground) {
            for (AppActiveStateChangeListener listener : mListeners) {
                listener.onActiveApplication(activity);
            }
        }
    }

    public void reportOnPause(Activity activity) {
        if (mReportOnPauseRunnable != null) {
            mHandler.removeCallbacks(mReportOnPauseRunnable);
        }
        // Example: one activity pauses at 0 ms and the next resumes at 300 ms. The resume removes
        // this runnable, so no background report is sent and, because the flag stayed true, no
        // active report follows.
        mHandler.postDelayed(mReportOnPauseRunnable = () -> {
            if (!AndroidUtils.isForeground()) {
                gDebug.d("onBackground. activity: " + activity);
                mForeground = false;
                for (AppActiveStateChangeListener listener : mListeners) {
                    listener.onDeActiveApplication(activity);
                }
            }
        }, 1000);
    }

    public interface AppActiveStateChangeListener {
        void onActiveApplication(Activity activity);

        void onDeActiveApplication(Activity activity);
    }
}
