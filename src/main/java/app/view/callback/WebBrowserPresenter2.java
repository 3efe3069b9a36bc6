package app.view.callback;

import app.mvp.base.Presenter;

/**
 * Presenter of the URL editing screen: history filtered by the typed text, deleted by id or
 * cleared.
 */
public interface WebBrowserPresenter2 extends Presenter {
    void setCurrentUrl(String url);
    void clearAll();
    void deleteHistory(long id);
}
