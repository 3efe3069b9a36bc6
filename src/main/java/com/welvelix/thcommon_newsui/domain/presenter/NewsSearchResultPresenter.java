/*
 * Runs similar-news searches for a paged view on a private single-thread executor, wrapping each
 * SimilarNewsSearchTask in a WorkerTask. searchSeq is the counter that SearchResultCallback
 * compares against. onEmpty and onDestroyed bump it and cancel currentRequest, so results from
 * earlier requests are ignored. onDestroyed also shuts the executor down, and a later
 * onActionFailed builds a new one.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui.contract.ActionView;
import app.ui.contract.PagedView;
import app.logging.Logger2;
import app.mvp.base.BasePresenter;
import app.tasks2.RequestCall;
import tts.NewsThreads;

public class NewsSearchResultPresenter extends BasePresenter<PagedView> implements ActionView {

    public static final Logger2 LOG = new Logger2("NewsSearchResultPresenter");

    public final Object lock = new Object();
    public volatile ExecutorService executor = Executors.newSingleThreadExecutor();

    @NonNull
    public final AtomicInteger searchSeq = new AtomicInteger();

    @Nullable
    public volatile RequestCall currentRequest;

    @Override
    public final void onDestroyed() {
        searchSeq.incrementAndGet();
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        synchronized (lock) {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    /**
     * Queues a SimilarNewsSearchTask for key and subKey when the view's context is alive; unlike
     * onEmpty, it does not bump searchSeq itself.
     */
    @Override
    public final void onActionFailed(int type, @NonNull String key, @Nullable String subKey) {
        PagedView view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null || !NewsThreads.isContextAlive(context)) {
            return;
        }

        Context appContext = context.getApplicationContext();
        Runnable task = new SimilarNewsSearchTask(this, key, subKey, type, appContext);
        Runnable wrapped = new WorkerTask(task, 0);

        try {
            Executor exec;
            synchronized (lock) {
                // Recreates the executor after destroy or shutdown, so searches keep working after
                // onDestroyed.
                if(executor == null || executor.isShutdown() || executor.isTerminated()) {
                    executor = Executors.newSingleThreadExecutor();
                }
                exec = executor;
            }
            exec.execute(wrapped);
        } catch (RejectedExecutionException e) {
            // Rejection means the captured executor was shut down between releasing the lock and
            // calling execute, so the wrapped task is resubmitted on a new one.
            LOG.error(("worker rejected task, recreate executor."), e);
            synchronized (lock) {
                executor = Executors.newSingleThreadExecutor();
                executor.execute(wrapped);
            }
        }
    }

    @Override
    public final void onEmpty() {
        // Bumping before cancelling means the cancelled request's callbacks count as stale even if
        // they are already on their way.
        searchSeq.incrementAndGet();
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

}
