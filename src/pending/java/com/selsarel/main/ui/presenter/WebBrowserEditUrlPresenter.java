package com.selsarel.main.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ironsource.lifecycle.d_2;

import com.welvelix.common.AsyncTaskHighPriority;
import app.mvp.base.BasePresenter;
import contract.WebBrowserEditUrlView;
import app.view.callback.WebBrowserPresenter2;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.database.BrowserHistoryDao;
import app.media.helper.AnalyticsTracker;
import app.mvp.MvpView;
import runnable.RefreshUrlRunnable;
import task.ClearHistoryTask;
import task.DeleteHistoryTask;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Backs the URL edit screen. It deletes or clears browser history, copies links and refreshes
 * results for the typed URL. Running tasks are kept so onDestroyed can cancel them.
 */
public class WebBrowserEditUrlPresenter extends BasePresenter implements WebBrowserPresenter2 {
    public static final Logger2 logger = new Logger2("WebBrowserEditUrlContract");
    public String currentUrl;
    public final DeleteHistoryTask.Callback deleteListener = new DeleteHistoryTask.Callback() {
        @Override
        public final void onItemDeleted(boolean z) {
            if (z) {
                // After a delete, the refresh reruns with the last URL passed to refreshUrl, so
                // the list no longer shows the removed row.
                refreshUrl(currentUrl);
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
        public final void onItemDeleted(boolean z) {
            // Clearing can finish after the view is gone. In that case neither the cleared notice
            // nor the refresh happens.
            WebBrowserEditUrlView view = (WebBrowserEditUrlView) WebBrowserEditUrlPresenter.this.view;
            if (view == null) {
                return;
            }

            view.onHistoryCleared();
            refreshUrl(currentUrl);
        }

        @Override
        public final void onRenameNameConflict(String str) {
            WebBrowserEditUrlView view = (WebBrowserEditUrlView) WebBrowserEditUrlPresenter.this.view;
            if (view == null) {
                return;
            }

            view.onClearHistoryStarted(str);
        }
    };

    @Override
    public final void onDestroyed() {
        // Pending history tasks are cancelled and their listeners dropped, so a late result
        // reaches no presenter.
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
        WebBrowserEditUrlView view = (WebBrowserEditUrlView) this.view;
        if (view != null) {
            Context context = view.getContext();
            // Runs only from the second launch on. An unset launch_times reads as 0, and a value
            // of 1 is also skipped.
            if (AnalyticsTracker.PREFS.getInt(context, 0, "launch_times") > 1) {
                // new Handler() binds to the calling thread's looper, so onStart must run on a
                // looper thread. The post fires 500 ms later.
                new Handler().postDelayed(new d_2(view, 5), 500L);
            }
        }
    }

    @Override
    public final void onViewBound(MvpView mvpView) {
        WebBrowserEditUrlView view = (WebBrowserEditUrlView) mvpView;
        // A new history DAO is created each time a view binds, using that view's context.
        historyDb = new BrowserHistoryDao(view.getContext());
    }

    @Override
    public final void copyLink(String str) {
        WebBrowserEditUrlView view = (WebBrowserEditUrlView) this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // A null or empty link copies nothing and shows no toast.
        if (!TextUtils.isEmpty(str)) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
            if (!TextUtils.isEmpty(str)) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("link", str));
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, R.string.link_copied, 0).show();
            }
        }
    }

    @Override
    public final void refreshUrl(String str) {
        // The URL is stored before the work is queued, so later delete and clear callbacks refresh
        // with the same text.
        this.currentUrl = str;
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new RefreshUrlRunnable(1, this, str));
    }

    @Override
    public final void deleteHistory(long j) {
        WebBrowserEditUrlView view = (WebBrowserEditUrlView) this.view;
        if (view == null) {
            return;
        }

        DeleteHistoryTask deleteHistoryTask = new DeleteHistoryTask(view.getContext());
        this.deleteHistoryTask = deleteHistoryTask;
        deleteHistoryTask.listener = this.deleteListener;
        // The history row id is passed as the task's single argument.
        AsyncTaskHighPriority.executeParallel(deleteHistoryTask, new Long[]{j});
    }

    @Override
    public final void clearHistory() {
        WebBrowserEditUrlView view = (WebBrowserEditUrlView) this.view;
        if (view == null) {
            return;
        }

        ClearHistoryTask clearHistoryTask = new ClearHistoryTask(view.getContext());
        this.clearHistoryTask = clearHistoryTask;
        clearHistoryTask.listener = this.clearListener;
        AsyncTaskHighPriority.executeParallel(clearHistoryTask, new Void[0]);
    }
}
