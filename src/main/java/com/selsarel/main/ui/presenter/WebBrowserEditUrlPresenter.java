/*
 * Backs the URL-editing screen of the web browser. It lists browser history that matches the typed
 * text, offers a URL found on the clipboard, copies links, and deletes single history rows or the
 * whole history. onViewBound opens the history DAO. setCurrentUrl queries that DAO on the
 * normal-priority pool and hands a cursor to the view on the UI thread. currentUrl keeps the last
 * text, so the delete and clear callbacks can rerun the same query after a change. Deleting and
 * clearing run as parallel high-priority tasks; onDestroyed detaches their listeners and cancels
 * them.
 */
package com.selsarel.main.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvelix.common.AsyncTaskHighPriority;
import app.mvp.base.BasePresenter;
import contract.WebBrowserView;
import app.view.callback.WebBrowserPresenter2;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.database.BrowserHistoryCursor;
import com.selsarel.main.db.BrowserHistoryDao;
import com.welvelix.common.AppContext;
import android.database.Cursor;
import app.media.helper.AnalyticsTracker;
import app.mvp.MvpView;
import task.ClearHistoryTask;
import task.DeleteHistoryTask;

import oneplayer.local.web.video.player.downloader.vault.R;

public class WebBrowserEditUrlPresenter extends BasePresenter implements WebBrowserPresenter2 {
    public static final Logger2 logger = new Logger2("WebBrowserEditUrlContract");
    /**
     * Last text passed to setCurrentUrl; null until the first call, and null or empty text lists
     * all history.
     */
    public String currentUrl;
    /**
     * On success the current filter is rerun, so the removed row disappears. A failure is only
     * logged and the shown list stays as it is.
     */
    public final DeleteHistoryTask.Callback deleteListener = new DeleteHistoryTask.Callback() {
        @Override
        public final void onItemDeleted(boolean success) {
            if (success) {
                setCurrentUrl(currentUrl);
            } else {
                WebBrowserEditUrlPresenter.logger.error("Failed to delete browser history!", null);
            }
        }
    };
    public BrowserHistoryDao historyDb;
    public DeleteHistoryTask deleteHistoryTask;
    public ClearHistoryTask clearHistoryTask;
    public final ClearHistoryTask.Listener clearListener = new ClearHistoryTask.Listener() {
        @Override
        public final void onItemDeleted(boolean success) {
            // The success flag is ignored here: once a view is bound, the view is notified and the
            // list is queried again.
            WebBrowserView view = (WebBrowserView) WebBrowserEditUrlPresenter.this.view;
            if (view == null) {
                return;
            }

            view.onHistoryCleared();
            setCurrentUrl(currentUrl);
        }

        @Override
        public final void onRenameNameConflict(String taskId) {
            WebBrowserView view = (WebBrowserView) WebBrowserEditUrlPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showClearingProgress(taskId);
        }
    };

    @Override
    public final void onDestroyed() {
        // Each task is cancelled and its listener cleared, so a late result does not call back
        // into this presenter; the fields are then reset to null.
        if (deleteHistoryTask != null) {
            deleteHistoryTask.cancel(true);
            deleteHistoryTask.listener = null;
            deleteHistoryTask = null;
        }
        if (clearHistoryTask != null) {
            clearHistoryTask.cancel(true);
            clearHistoryTask.listener = null;
            clearHistoryTask = null;
        }
    }

    @Override
    public final void onStart() {
        WebBrowserView view = (WebBrowserView) this.view;
        if (view != null) {
            Context context = view.getContext();
            // The clipboard is checked only when the stored launch_times count is above 1, for
            // example not when the count is 1, and only after a 500 ms delay.
            if (AnalyticsTracker.PREFS.getInt(context, 0, "launch_times") > 1) {
                new Handler().postDelayed(() -> {
                    // A URL left on the clipboard is offered at the top of the list.
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = clipboardManager.getPrimaryClip();
                    // The view is read again after the delay because it may have been unbound
                    // meanwhile. An empty clip, or one whose first item has no text, is ignored;
                    // otherwise the text is trimmed.
                    WebBrowserView v = (WebBrowserView) this.view;
                    if (v != null && clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                        v.showUrlFromClipboard(clip.getItemAt(0).getText().toString().trim());
                    }
                }, 500L);
            }
        }
    }

    @Override
    public final void onViewBound(MvpView mvpView) {
        WebBrowserView view = (WebBrowserView) mvpView;
        // Must run before setCurrentUrl has any effect: until then the background query finds no
        // DAO and returns without updating the view.
        historyDb = new BrowserHistoryDao(view.getContext());
    }

    public final void copyLink(String link) {
        WebBrowserView view = (WebBrowserView) this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // Null or empty links do nothing; otherwise the link becomes the primary clip labelled
        // "link" and a short toast confirms the copy.
        if (!TextUtils.isEmpty(link)) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
            if (!TextUtils.isEmpty(link)) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("link", link));
                Toast.makeText(context, R.string.link_copied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void setCurrentUrl(String url) {
        // Stored on the calling thread before the query, so callbacks that reuse currentUrl get
        // the latest text.
        this.currentUrl = url;
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            BrowserHistoryDao historyDb = this.historyDb;
            if (historyDb == null) {
                return;
            }
            // Empty text lists every history row; other text filters them.
            Cursor cursor = TextUtils.isEmpty(url) ? historyDb.getBrowserHistories() : historyDb.getBrowserHistoriesWithFilter(url);
            // Wrapped on the worker thread; from here the cursor is owned either by the view or by
            // the branch below.
            final BrowserHistoryCursor historyCursor = new BrowserHistoryCursor(cursor);
            AppContext.runOnUiThread(() -> {
                WebBrowserView view = (WebBrowserView) this.view;
                if (view == null) {
                    // With no view left to take ownership of the cursor, it is closed here;
                    // otherwise the view receives it still open.
                    historyCursor.close();
                    return;
                }
                view.showHistory(historyCursor);
            });
        });
    }

    @Override
    public final void deleteHistory(long historyId) {
        WebBrowserView view = (WebBrowserView) this.view;
        if (view == null) {
            return;
        }

        // Only the newest task is kept in the field for onDestroyed; the id is passed as the
        // task's single Long argument.
        DeleteHistoryTask deleteHistoryTask = new DeleteHistoryTask(view.getContext());
        this.deleteHistoryTask = deleteHistoryTask;
        deleteHistoryTask.listener = this.deleteListener;
        AsyncTaskHighPriority.executeParallel(deleteHistoryTask, new Long[]{historyId});
    }

    @Override
    public final void clearAll() {
        WebBrowserView view = (WebBrowserView) this.view;
        if (view == null) {
            return;
        }

        // Runs with no arguments; clearListener receives both its progress and its completion
        // events.
        ClearHistoryTask clearHistoryTask = new ClearHistoryTask(view.getContext());
        this.clearHistoryTask = clearHistoryTask;
        clearHistoryTask.listener = this.clearListener;
        AsyncTaskHighPriority.executeParallel(clearHistoryTask, new Void[0]);
    }
}
