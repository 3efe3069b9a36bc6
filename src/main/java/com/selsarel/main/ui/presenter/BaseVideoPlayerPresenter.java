/*
 * Queues player-side work on the normal-priority pool for a view that only has to provide a
 * context. savePlayPosition starts FetchDownloadTaskTask only when the remote-config flag
 * WebUrlToContentUrlEnabled under "app" is true, and the default is false, so with no config value
 * it does nothing. loadVideo queues CancelDownloadTask with the media id whenever a view is
 * attached.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;

import app.view.callback.PurchaseCache;
import app.view.callback.ContextProviderView;

import com.welvelix.common.ThreadPoolExecutors;

import app.presenter.tasks.CancelDownloadTask;
import app.presenter.tasks.FetchDownloadTaskTask;

import app.mvp.base.BasePresenter;

public class BaseVideoPlayerPresenter<V extends ContextProviderView> extends BasePresenter<V> implements PurchaseCache {

    @Override
    public final void savePlayPosition(long tabId) {
        V view = this.view;
        if (view == null) {
            return;
        }
        // The context is not null-checked here and is passed to the task as is.
        Context appContext = view.getContext();
        if (AppRemoteConfigController.getInstance().getBoolean("app", "WebUrlToContentUrlEnabled", false)) {
            Runnable runnable = new FetchDownloadTaskTask(appContext,tabId);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
        }
    }

    @Override
    public final void loadVideo(long mediaId) {
        V view = this.view;
        if (view == null) {
            return;
        }
        Runnable runnable = new CancelDownloadTask(view, mediaId);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

}
