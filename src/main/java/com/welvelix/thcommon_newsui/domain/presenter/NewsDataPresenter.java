/*
 * Presents news lists. Status and detail changes from the view become LoadNewsTask or
 * LoadTopNewsTask runs on a private single-thread executor, which runs them in submission order.
 * executeTask wraps every task in SafeRunnable. Callbacks such as DataRequestCallback and
 * DataResponseListener reach the view through the static getAttachedView, which returns null once
 * the view detaches or its context dies. onDestroyed cancels requestCall and shuts the executor
 * down.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import app.ui.contract.NewsPresenterContract;
import app.ui.contract.NewsView;
import app.logging.Logger2;
import app.mvp.base.BasePresenter;
import app.tasks2.RequestCall;
import tts.NewsThreads;

public class NewsDataPresenter extends BasePresenter<NewsPresenterContract> implements NewsView {

    public static final Logger2 LOG = new Logger2("NewsDataPresenter");

    /**
     * Guards every read-and-replace of executor, so a submit cannot interleave with the shutdown
     * in onDestroyed.
     */
    public final Object lock = new Object();
    /**
     * Volatile and nullable: onDestroyed sets it to null, and executeTask builds a fresh one when
     * it finds it null, shut down or terminated.
     */
    public volatile ExecutorService executor = Executors.newSingleThreadExecutor();

    public RequestCall requestCall;

    /**
     * 销毁
     */
    @Override
    public final void onDestroyed() {
        if (requestCall != null) {
            requestCall.cancel();
            requestCall = null;
        }
        // shutdownNow interrupts the running load and discards queued ones; a later executeTask
        // creates a new executor.
        synchronized (lock) {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    public final void executeTask(@NonNull Runnable command) {
        Runnable safeTask = new SafeRunnable(command);
        try {
            Executor exec;
            synchronized (lock) {
                // Example: after onDestroyed the field is null, so the next call starts a new
                // single-thread executor instead of failing.
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    executor = Executors.newSingleThreadExecutor();
                }
                exec = executor;
            }
            // The executor reference is captured under the lock and used after it is released. If
            // the executor is shut down in between, execute throws RejectedExecutionException, and
            // the branch below resubmits the same wrapped task on a new executor.
            exec.execute(safeTask);
        } catch (RejectedExecutionException err) {
            NewsDataPresenter.LOG.error(("worker rejected task, recreate executor."), err);
            synchronized (lock) {
                executor = Executors.newSingleThreadExecutor();
                //noinspection resource
                executor.execute(safeTask);
            }
        }
    }

    /**
     * Static helper for the callback classes: it returns the view only while it is attached and
     * its context is alive, and returns null otherwise.
     */
    public static NewsPresenterContract getAttachedView(NewsDataPresenter presenter) {
        NewsPresenterContract view = presenter.view;
        if (view != null && NewsThreads.isContextAlive(view.getContext())) {
            return view;
        } else {
            return null;
        }
    }

    @Override
    public final void onStatusChanged(boolean isFromCache, int pageNum, @Nullable String type, boolean isRefresh) {
        NewsPresenterContract view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // A load starts only for a live view, and the task receives the application context
        // instead of the view's own.
        if (context == null || !NewsThreads.isContextAlive(context)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        Runnable task = new LoadNewsTask(this, type, pageNum, appContext, isRefresh, isFromCache);
        executeTask(task);
    }

    @Override
    public final void onDetailsChanged(@Nullable String channelId, String channelName, boolean isFromCache, int showType, boolean isPullRefresh) {
        NewsPresenterContract view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null || !NewsThreads.isContextAlive(context)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        Runnable task = new LoadTopNewsTask(this, channelId, channelName, showType, appContext, isPullRefresh, isFromCache);
        executeTask(task);
    }
}
