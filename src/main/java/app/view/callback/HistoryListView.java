/*
 * View contract that shows browser history from a BrowserHistoryCursor, an empty state or a
 * message, and supplies a Context.
 */
package app.view.callback;

import android.content.Context;

import app.database.BrowserHistoryCursor;
import app.mvp.MvpView;

public interface HistoryListView extends MvpView {
    void showEmptyView();
    void showHistory(BrowserHistoryCursor cursor);
    void showMessage(String message);
    Context getContext();
}
