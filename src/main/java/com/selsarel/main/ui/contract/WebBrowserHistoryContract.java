/*
 * Pairs a view and presenter for the browser history list, delivered as a
 * BrowserHistoryUICacheCursorHolder. Entries are deleted one at a time by long id or all at once,
 * and clearing is reported by a start callback with a title string and a success flag.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.db.BrowserHistoryUICacheCursorHolder;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface WebBrowserHistoryContract {
    interface V extends ViewWithPresenter {
        void showBrowserHistories(BrowserHistoryUICacheCursorHolder result);

        void showClearHistoriesStart(String historiesTitle);

        void showClearHistoriesComplete(boolean success);

        Context getContext();
    }

    interface P extends Presenter {
        void clearBrowserHistories();

        void deleteBrowserHistory(long id);
    }
}
