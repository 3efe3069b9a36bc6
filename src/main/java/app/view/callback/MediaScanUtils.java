/*
 * Presenter contract that adds only an onDestroy call to Presenter.
 */
package app.view.callback;

import app.mvp.base.Presenter;

public interface MediaScanUtils extends Presenter {
    void onDestroy();
}
