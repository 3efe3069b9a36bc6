/*
 * Loads the full browser history list for a history screen, and supports deleting one entry or
 * clearing everything. onViewBound creates the history DAO and onStart triggers the first
 * reloadHistory. reloadHistory queries on the normal-priority pool and hands the cursor over on
 * the main thread. After a successful delete or any finished clear, the listeners call
 * reloadHistory again, so the view reflects the table. onDestroyed cancels any stored task and
 * detaches its listener.
 */
package com.selsarel.main.ui.presenter;

import com.welvelix.common.AsyncTaskHighPriority;
import app.mvp.base.BasePresenter;
import contract.WebBrowserHistoryCallback;
import contract.WebBrowserHistoryView;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import com.selsarel.main.db.BrowserHistoryDao;
import app.database.BrowserHistoryCursor;
import com.welvelix.common.AppContext;
import app.mvp.MvpView;
import task.ClearHistoryTask;
import task.DeleteHistoryTask;

public class WebBrowserHistoryPresenter extends BasePresenter implements WebBrowserHistoryCallback {
    public static final Logger2 logger = new Logger2("WebBrowserHistoryPresenter");
    /**
     * Created in onViewBound; reloadHistory uses it directly, so onViewBound must run before the
     * first reload.
     */
    public BrowserHistoryDao historyDb;
    public DeleteHistoryTask deleteHistoryTask;
    /**
     * The success flag is not read: once a view is bound, the view is told the history was cleared
     * and the list is reloaded.
     */
    public final ClearHistoryTask.Listener clearListener = new ClearHistoryTask.Listener() {
        @Override
        public final void onItemDeleted(boolean success) {
            WebBrowserHistoryView view = (WebBrowserHistoryView) WebBrowserHistoryPresenter.this.view;
            if (view == null) {
                return;
            }

            view.onHistoryCleared();
            reloadHistory();
        }

        @Override
        public final void onRenameNameConflict(String taskId) {
            // Forwards the task id to the view's clearing progress while a view is bound.
            WebBrowserHistoryView view = (WebBrowserHistoryView) WebBrowserHistoryPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showClearingProgress(taskId);
        }
    };
    /**
     * Only a successful delete reloads the list; a failure is logged and the current list stays on
     * screen.
     */
    public final DeleteHistoryTask.Callback deleteListener = new DeleteHistoryTask.Callback() {
        @Override
        public final void onItemDeleted(boolean success) {
            if (success) {
                reloadHistory();
                return;
            }

            logger.error("Failed to delete browser history!", null);
        }
    };
    public ClearHistoryTask clearHistoryTask;

    @Override
    public final void onDestroyed() {
        // Cancels each stored task and clears its listener, so no callback reaches this presenter
        // after teardown.
        if (clearHistoryTask != null) {
            clearHistoryTask.cancel(true);
            clearHistoryTask.listener = null;
            clearHistoryTask = null;
        }
        if (deleteHistoryTask != null) {
            deleteHistoryTask.cancel(true);
            deleteHistoryTask.listener = null;
            deleteHistoryTask = null;
        }
    }

    @Override
    public final void onStart() {
        // Each start reloads the whole list, so changes made elsewhere appear when the screen
        // returns.
        reloadHistory();
    }

    @Override
    public final void onViewBound(MvpView mvpView) {
        WebBrowserHistoryView view = (WebBrowserHistoryView) mvpView;
        historyDb = new BrowserHistoryDao(view.getContext());
    }

    public final void reloadHistory() {
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            // The query runs on the worker thread; there is no filter here, unlike the edit-URL
            // screen.
            BrowserHistoryCursor cursor = new BrowserHistoryCursor(historyDb.getBrowserHistories());
            // The cursor goes to the view on the main thread; with no view left it is closed.
            AppContext.post(() -> {
                WebBrowserHistoryView view = (WebBrowserHistoryView) this.view;
                if (view != null) {
                    view.setHistoryItems(cursor);
                } else {
                    cursor.close();
                }
            });
        });
    }

    @Override
    public final void deleteHistory(long historyId) {
        WebBrowserHistoryView view = (WebBrowserHistoryView) this.view;
        if (view == null) {
            return;
        }

        // Needs a bound view for its context; only the newest task is kept for onDestroyed.
        DeleteHistoryTask deleteHistoryTask = new DeleteHistoryTask(view.getContext());
        this.deleteHistoryTask = deleteHistoryTask;
        deleteHistoryTask.listener = this.deleteListener;
        AsyncTaskHighPriority.executeParallel(deleteHistoryTask, new Long[]{historyId});
    }

    @Override
    public final void clearHistory() {
        WebBrowserHistoryView view = (WebBrowserHistoryView) this.view;
        if (view == null) {
            return;
        }

        // Same pattern as deleting: the task is stored, given the shared listener and run with no
        // arguments.
        ClearHistoryTask clearHistoryTask = new ClearHistoryTask(view.getContext());
        this.clearHistoryTask = clearHistoryTask;
        clearHistoryTask.listener = this.clearListener;
        AsyncTaskHighPriority.executeParallel(clearHistoryTask, new Void[0]);
    }
}
