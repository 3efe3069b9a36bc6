/*
 * Fetches and activates remote config when the app returns to the foreground, but only while
 * foregroundFlag is set and the remote-config manager is usable. ListenerHolder keeps at most one
 * app-state callback and can remove it from the shared AppStateController.
 */
package app.condition;

import androidx.annotation.NonNull;

import com.welvelix.common.AppStateController;

import app.logging.Logger2;

import ui.compose.ReportingEventFactory;

/**
 * App 进入前台时刷新 FRC
 */
public final class AppForegroundFrcRefresher  {

    public static final Logger2 LOG = new Logger2("AppForegroundFrcRefresher");

    public Runnable remoteConfigRefresher;
    public boolean foregroundFlag;

    public final ListenerHolder listenerHolder;

    public AppForegroundFrcRefresher(@NonNull ReportingEventFactory reportingEventFactory) {
        listenerHolder = new ListenerHolder();
    }

    // Refresh the FRC when the app comes to the foreground
    public final synchronized void onForeground() {
        // The guards run in order (flag, manager readiness, then a non-null remote config), and
        // any failing check returns silently without fetching.
        if (!foregroundFlag) {
            return;
        }
        if (!RemoteConfigManager2.isReady()) {
            return;
        }

        if (RemoteConfigManager2.remoteConfig == null) {
            return;
        }

        RemoteConfigManager2.fetchAndActivate(false);
    }


    public static final class ListenerHolder {
        public ActivityCallbackAction callback;

        public final synchronized void unregister() {
            if (callback == null) {
                return;
            }
            AppStateController.getInstance().removeAppStateChangedListener(callback);
            // Clearing the field makes a second unregister call a no-op.
            callback = null;
        }
    }
}
