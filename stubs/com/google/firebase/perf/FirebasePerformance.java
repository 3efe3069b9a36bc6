// Stand-in for com.google.firebase:firebase-perf (FirebasePerformance), which no registry here serves.
// Only the members the app calls; traces are timed locally and sent nowhere.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private static final FirebasePerformance sInstance = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return sInstance;
    }

    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }

    /**
     * Creates a trace and starts it at once.
     */
    public static Trace startTrace(String traceName) {
        Trace trace = new Trace(traceName);
        trace.start();
        return trace;
    }
}
