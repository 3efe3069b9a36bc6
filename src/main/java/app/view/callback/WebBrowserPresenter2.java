package app.view.callback;

import app.mvp.base.Presenter;

/**
 * Presenter for history, deleted by id, and bookmarks keyed by url.
 */
public interface WebBrowserPresenter2 extends Presenter {
    void loadHistory();
    void addBookmark(String url);
    void removeBookmark(String url);
    void deleteHistory(long id);
}
