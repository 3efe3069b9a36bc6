// Stand-in for com.google.firebase:firebase-perf (metrics.Trace), which no registry here serves.
// Only the members the app calls; the trace measures its duration locally and uploads nothing.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {

    private static final String TAG = "FirebasePerfStandIn";

    private final String mName;
    private long mStartTimeMs = -1;
    private long mDurationMs = -1;

    public Trace(String name) {
        mName = name;
    }

    public void start() {
        if (mStartTimeMs >= 0) {
            Log.w(TAG, "Trace '" + mName + "' has already started, should not start again!");
            return;
        }
        mStartTimeMs = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (mStartTimeMs < 0) {
            Log.w(TAG, "Trace '" + mName + "' has not been started so unable to stop!");
            return;
        }
        if (mDurationMs >= 0) {
            Log.w(TAG, "Trace '" + mName + "' has already stopped, should not stop again!");
            return;
        }
        mDurationMs = SystemClock.elapsedRealtime() - mStartTimeMs;
        Log.d(TAG, "Trace '" + mName + "' took " + mDurationMs + " ms");
    }
}
