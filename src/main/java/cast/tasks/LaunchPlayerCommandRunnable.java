/*
 * Hands command 11 to the normal-priority pool when run, so the send happens off the thread that
 * runs this task.
 */
package cast.tasks;

import com.welvelix.common.ThreadPoolExecutors;

public final class LaunchPlayerCommandRunnable implements Runnable {
    @Override
    public final void run() {
        PlayerCommand11Runnable playerCommand11Runnable = new PlayerCommand11Runnable();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(playerCommand11Runnable);
    }
}
