/*
 * Unregisters a presenter from both PresenterRegistry maps when that presenter reports it was
 * destroyed.
 */
package app.presenter;

import app.mvp.base.Presenter;

public final class PresenterDestroyListener implements Presenter.DestroyListener {

    public final PresenterRegistry registry;
    public final Presenter presenter;

    public PresenterDestroyListener(PresenterRegistry registry, Presenter presenter) {
        this.registry = registry;
        this.presenter = presenter;
    }

    @Override
    public final void onDestroy() {
        // The inner remove returns the presenter's id, which then keys the removal from
        // presentersById.
        registry.presentersById.remove(registry.idsByPresenter.remove(presenter));
    }

}
