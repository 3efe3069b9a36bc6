/*
 * Presents the followed-news screen. Result events and error events from the view become
 * LoadFollowingTask and UnfollowTask runs, and each task is given the application context.
 * getAttachedView gives callers the view only while it is attached and its context is alive, and
 * null otherwise.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import androidx.annotation.Nullable;

import app.ui.contract.LoadingView;
import app.ui.contract.ResultView;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.mvp.base.BasePresenter;
import app.tasks2.RequestCall;
import tts.NewsThreads;

/**
 * Starts following loads on the shared normalPool. onDestroyed cancels only requestCall, not
 * tasks already queued there.
 */
public class NewsFollowingPresenter extends BasePresenter<LoadingView> implements ResultView {

    public static final Logger2 LOG = new Logger2("NewsFollowingPresenter");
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
    }

    @Nullable
    public final LoadingView getAttachedView(){
        LoadingView view = this.view;
        if (view != null && NewsThreads.isContextAlive(view.getContext())) {
            return view;
        } else {
            return null;
        }
    }

    @Override
    public final void onResultsReady(@Nullable int[] results, @Nullable String errorMessage, boolean type, boolean isFromCache, boolean isFirstRequest) {
        LoadingView view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // A null or dead context drops the event silently, so no task is queued for a view that is
        // gone.
        if (context == null || !NewsThreads.isContextAlive(context)) {
            return;
        }

        Context appContext = context.getApplicationContext();
        Runnable task = new LoadFollowingTask(this, isFromCache, results, errorMessage, appContext, isFirstRequest, type);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void onErrorReported(int errorCode, @Nullable String type, boolean isFromCache) {
        LoadingView view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null || !NewsThreads.isContextAlive(context)) {
            return;
        }

        Context appContext = context.getApplicationContext();
        Runnable task = new UnfollowTask(this, errorCode, type, appContext, isFromCache);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }
}
