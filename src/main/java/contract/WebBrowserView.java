package contract;

import android.content.Context;

import app.database.BrowserHistoryCursor;
import app.mvp.MvpView;

/**
 * The URL editing screen as WebBrowserEditUrlPresenter drives it: the filtered history, the
 * clearing progress and a URL found on the clipboard.
 */
public interface WebBrowserView extends MvpView {
    Context getContext();

    void showHistory(BrowserHistoryCursor historyCursor);

    /**
     * taskId is the id of the clear task that just started.
     */
    void showClearingProgress(String taskId);

    void onHistoryCleared();

    void showUrlFromClipboard(String url);
}
