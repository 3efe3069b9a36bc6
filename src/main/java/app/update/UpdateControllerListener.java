package app.update;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;

/**
 * Reads the latest version info again each time the remote config becomes ready or refreshes.
 */
public final class UpdateControllerListener extends AppRemoteConfigController.RemoteConfigStatusCombinedObserver {
    public final UpdateController updateController;

    public UpdateControllerListener(UpdateController updateController) {
        this.updateController = updateController;
    }

    @Override
    public void onReadyOrRefresh() {
        updateController.fetchLatestVersionInfo();
    }
}
