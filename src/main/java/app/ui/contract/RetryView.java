/*
 * Presenter contract with a single argument-free retry callback.
 */
package app.ui.contract;

import app.mvp.base.Presenter;

public interface RetryView extends Presenter {
    void onRetry();
}
