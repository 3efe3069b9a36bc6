package app.web;

import android.os.CountDownTimer;


import com.welvelix.common.AppContext;

/**
 * One-second countdown that ticks every 100 ms and notifies the listener when it finishes.
 */
public final class TimeoutTimer extends CountDownTimer {

    public final TimeoutController controller;

    public final TimeoutController.TimeoutListener listener;

    public TimeoutTimer(TimeoutController timeoutController, TimeoutController.TimeoutListener timeoutListener) {
        super(1000L, 100L);
        this.controller = timeoutController;
        this.listener = timeoutListener;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        this.listener.onTimeout();
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // Each tick posts work built from this timer; what runs depends on the posted task.
        AppContext.post(() -> {
            // The controller's condition is polled on the main thread; once it reports done, the
            // countdown stops and the timeout listener is not called.
            TimeoutController.Condition condition = controller.condition;
            if (condition != null && controller.timer == this && condition.run()) {
                cancel();
                controller.timer = null;
            }
        });
    }
}
