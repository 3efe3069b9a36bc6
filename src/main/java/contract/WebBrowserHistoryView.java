package contract;

import android.content.Context;

import app.database.BrowserHistoryCursor;
import app.mvp.MvpView;

/**
 * The browser history screen, as its presenter drives it.
 */
public interface WebBrowserHistoryView extends MvpView {
    void setHistoryItems(BrowserHistoryCursor cursor);

    void showClearingProgress(String clearTips);

    void onHistoryCleared();

    Context getContext();
}
