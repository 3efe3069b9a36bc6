/*
 * A Runnable whose kind 0 passes a news list to a hot news callback's onLoaded, while any other
 * kind waits for remote config before running a ConfigReadyRunnable built from an activity and a
 * consent callback. The wait is coordinated through the static AdDirector.remoteConfigTimer, which
 * each run of the wait branch cancels and clears before deciding whether a new timer is needed.
 */
package app.tasks2;

import app.ads2.AdDirector;
import ads.ConfigReadyRunnable;
import app.ads2.RemoteConfigSnapshot;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

import consent.ConsentCompleteCallback;

import app.engagement.notify.HotNewsCallback;

import newsmodel.NewsListData;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;

public final class ConfigWaitRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public final Object data;

    public ConfigWaitRunnable(final int kind, final Object target, final Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((HotNewsCallback) target).onLoaded((NewsListData) data);
                break;
            default:
                final ThemedBaseActivity themedBaseActivity = (ThemedBaseActivity) target;
                final ConsentCompleteCallback callback = (ConsentCompleteCallback) data;
                final ConfigReadyRunnable waitTask = new ConfigReadyRunnable(themedBaseActivity, callback);

                AdDirector.logger.debug("waitForRemoteConfigReady");

                // Any timer left from an earlier wait is cancelled and cleared before this wait
                // decides what to do.
                if (AdDirector.remoteConfigTimer != null) {
                    AdDirector.remoteConfigTimer.cancel();
                    AdDirector.remoteConfigTimer = null;
                }

                // When config is already ready, the task runs at once on this thread and no timer
                // is created.
                if (AppRemoteConfigController.getInstance().isReady()) {
                    AdDirector.logger.debug("Remote config is already ready, no need to wait");
                    waitTask.run();
                    break;
                }
                // Otherwise the task is handed to a new RemoteConfigSnapshot, which is stored in
                // AdDirector.remoteConfigTimer before it starts, so a later run can cancel it.
                RemoteConfigSnapshot timeoutTimer = new RemoteConfigSnapshot(waitTask);
                AdDirector.remoteConfigTimer = timeoutTimer;
                timeoutTimer.start();
                break;
        }
    }
}
