/*
 * View contract that shows browser history from a BrowserHistoryCursor, an empty state or a
 * message, and supplies a Context; HistoryListView declares the same methods.
 */
package app.view.callback;

import android.content.Context;

import app.database.BrowserHistoryCursor;
import app.mvp.MvpView;

public interface FilterResultRunnable extends MvpView {
    void showEmptyView();
    void showHistory(BrowserHistoryCursor cursor);
    void showMessage(String message);
    Context getContext();
}
