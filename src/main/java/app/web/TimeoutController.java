/*
 * Holds the current countdown timer and a polled completion Condition, plus the timeout callback
 * interface.
 */
package app.web;

import android.os.CountDownTimer;

public final class TimeoutController {

    public CountDownTimer timer = null;

    public Condition condition;

    public interface Condition {
        boolean run();
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
