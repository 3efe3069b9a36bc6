/*
 * Presenter contract with start, finish, cancel and stop callbacks plus a text message.
 */
package app.ui.contract;

import app.mvp.base.Presenter;

public interface NewsSearchPresenter2 extends Presenter {

    void onStarted();

    void onFinished();

    void onCancelled();

    void onMessage(String text);

    void onStopped();
}
