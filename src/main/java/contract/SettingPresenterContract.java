package contract;

import app.mvp.base.Presenter;

/**
 * Presenter of the settings screen; it adds nothing to the presenter lifecycle.
 */
public interface SettingPresenterContract extends Presenter {
}
