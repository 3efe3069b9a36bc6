package contract;

import app.mvp.base.Presenter;

/**
 * Actions of the browser history screen: delete one row, or clear them all.
 */
public interface WebBrowserHistoryCallback extends Presenter {
    void deleteHistory(long id);

    void clearHistory();
}
