/*
 * Runnable that does one of two jobs, picked by mode. Mode 0 forces the tracker's foreground step
 * when its resume timeout expires. Any other mode counts down a CountdownGate. The target must be
 * of the type its mode expects, or the cast throws ClassCastException.
 */
package app.core2;

import sync.CountdownGate;

public final class DelayedTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DelayedTaskRunnable(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0: {
                ActivityLifecycleTracker tracker = (ActivityLifecycleTracker) target;
                ActivityLifecycleTracker.LOG.debug("200ms timeout before onResume trigger, force doOnGoForeground");
                // resumeHandler is cleared first, so a later onActivityResumed sees no armed
                // timeout and does not run doOnGoForeground a second time.
                tracker.resumeHandler = null;
                tracker.doOnGoForeground();
                return;
            }
            default: {
                CountdownGate gate = (CountdownGate) target;
                // The decrement happens under the gate's lock, and a finished gate is left
                // untouched. Example: with remaining at 2, the first run leaves 1 and the second
                // reaches 0, which releases the gate. If finished is still false after that, a
                // third run would reach −1.
                synchronized (gate.lock) {
                    if (!gate.finished) {
                        long left = gate.remaining -= 1L;
                        if (left <= 0L) {
                            // Counting below zero is recorded as an error instead of releasing again
                            if (left < 0L) {
                                IllegalStateException e = new IllegalStateException();
                                // This is the same monitor that is already held, and Java monitors
                                // are reentrant, so this call does not block.
                                synchronized (gate.lock) {
                                    gate.error = e;
                                }
                            } else {
                                gate.release();
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
