/*
 * AccelerateTimer posts this Runnable on each countdown tick. When it runs, it stores the
 * remaining time in the timer as whole seconds and posts a status-change event so listeners can
 * refresh.
 */
package app.accelerate;

import com.selsarel.main.business.accelerate.AccelerateStatusChangeEvent;
import org.greenrobot.eventbus.EventBus;

public final class AccelerateTickTask implements Runnable {
    public final AccelerateTimer owner;
    public final long remainingMillis;

    public AccelerateTickTask(AccelerateTimer owner, long remainingMillis) {
        this.owner = owner;
        this.remainingMillis = remainingMillis;
    }

    @Override
    public final void run() {
        AccelerateTimer timer = owner;
        // Integer division drops the fraction: 59999 ms becomes 59 seconds.
        timer.remainingSeconds = (int) (remainingMillis / 1000);
        EventBus.getDefault().post(new AccelerateStatusChangeEvent());
    }
}
