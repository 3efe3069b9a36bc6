package app.update;

import app.condition.RemoteConfig;

/**
 * Only holds the controller; this class overrides no callback.
 */
public final class UpdateControllerListener extends RemoteConfig.LifecycleAdapter {
    public final UpdateController updateController;

    public UpdateControllerListener(UpdateController updateController) {
        this.updateController = updateController;
    }
}
