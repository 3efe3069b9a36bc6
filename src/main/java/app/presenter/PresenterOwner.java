/*
 * Empty marker interface parameterized by a Presenter type; PresenterFactory implements it.
 */
package app.presenter;

import app.mvp.base.Presenter;

public interface PresenterOwner<P extends Presenter> {
}
