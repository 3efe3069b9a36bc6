/*
 * Pairs a view and presenter for the URL editing screen. Filtered history reaches the view as a
 * BrowserHistoryUICacheCursorHolder, and clearing is reported by a start callback with the query
 * text and a success flag. The view can also show a URL taken from the clipboard.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.db.BrowserHistoryUICacheCursorHolder;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface WebBrowserEditUrlContract {
    interface V extends ViewWithPresenter {
        void showBrowserHistories(BrowserHistoryUICacheCursorHolder result);

        void showClearHistoriesStart(String queryText);

        void showClearHistoriesComplete(boolean success);

        void showUrlFromClipboard(String url);

        Context getContext();
    }

    interface P extends Presenter {
        void filterHistories(String queryText);

        void clearBrowserHistories();

        void copyToBoard(String clipText);

        void deleteBrowserHistory(long histories);
    }
}
