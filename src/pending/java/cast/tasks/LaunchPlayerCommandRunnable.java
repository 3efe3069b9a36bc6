package cast.tasks;

import app.core2.ThreadPools;

/**
 * Hands command 11 to the normal pool instead of sending it inline.
 */
public final class LaunchPlayerCommandRunnable implements Runnable {
    @Override
    public final void run() {
        PlayerCommand11Runnable playerCommand11Runnable = new PlayerCommand11Runnable();
        ThreadPools.normalPool.execute(playerCommand11Runnable);
    }
}
