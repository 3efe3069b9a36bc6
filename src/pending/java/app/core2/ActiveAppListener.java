/*
 * Adapts ActiveActivityManager's background and foreground events to an ActivityLifecycleTracker,
 * logging each event and calling onAppBackground or onAppForeground on it.
 */
package app.core2;

import app.dialog2.ActiveActivityManager;

public final class ActiveAppListener implements ActiveActivityManager.ActivityStateListener {
    /**
     * Tracker that receives every state change forwarded by this listener.
     */
    public final ActivityLifecycleTracker monitor;

    public ActiveAppListener(ActivityLifecycleTracker activityLifecycleTracker) {
        this.monitor = activityLifecycleTracker;
    }

    @Override // app.dialog2.ActiveActivityManager.ActivityStateListener
    public final void onBackground() {
        ActivityLifecycleTracker.LOG.debug("onDeActiveApplication by ActiveActivityManager");
        monitor.onAppBackground();
    }

    @Override // app.dialog2.ActiveActivityManager.ActivityStateListener
    public final void onForeground() {
        ActivityLifecycleTracker.LOG.debug("onActiveApplication by ActiveActivityManager");
        monitor.onAppForeground();
    }
}
