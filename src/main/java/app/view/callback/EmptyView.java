/*
 * Marker presenter contract that adds no methods to Presenter.
 */
package app.view.callback;

import app.mvp.base.Presenter;

public interface EmptyView extends Presenter {
}
