/*
 * When run, selects the tab named Video through the main activity's tab delegate, so it can be
 * posted to switch tabs later.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.MainActivity;
import app.logging.Logger2;

/**
 * 打开视频标签页Runnable
 */
public final class OpenVideoTabRunnable implements Runnable {

    public final MainActivity activity;

    public OpenVideoTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Logger2 logger = MainActivity.logger;
        activity.getTabActivityDelegate().selectTab("Video");
    }
}
