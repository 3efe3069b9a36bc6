/*
 * Presenter contract that adds only a refresh call.
 */
package app.view.callback;

import app.mvp.base.Presenter;

public interface RefreshPresenter extends Presenter {
    void refresh();
}
