/*
 * Holds a Runnable, a fixed 1000 ms delay, a scheduled flag and a Handler bound to the
 * constructing thread's Looper.
 */
package xv;

import android.os.Handler;


public final class FlowState {

    public final long delayMillis;
    public boolean scheduled = false;
    public final Runnable callback;
    public final Handler handler = new Handler();

    public FlowState(Runnable callback) {
        this.callback = callback;
        delayMillis = 1000L;
    }

}
