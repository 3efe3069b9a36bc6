/*
 * Presents the category list. When sync completes and the view's context is still alive, it queues
 * a StartupTask on the shared normal-priority pool and passes it the application context rather
 * than the view's. onDestroyed cancels currentRequest, and CategoryListCallback relies on
 * isViewAvailable and LOG when results return.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import app.ui.contract.SourceView;
import app.ui.contract.SyncCompleteView;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.mvp.base.BasePresenter;
import app.tasks2.RequestCall;
import tts.NewsThreads;

public class NewsCategoryPresenter extends BasePresenter<SourceView> implements SyncCompleteView {
    public static final Logger2 LOG = new Logger2("NewsListPresenter");
    public RequestCall currentRequest;

    @Override
    public final void onDestroyed() {
        if (currentRequest != null) {
            currentRequest.cancel();
            // Clearing the field after cancel makes a second onDestroyed a no-op.
            currentRequest = null;
        }
    }

    public final boolean isViewAvailable() {
        SourceView view = this.view;
        return view != null && NewsThreads.isContextAlive(view.getContext());
    }

    @Override
    public final void onSyncComplete() {
        SourceView view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (!NewsThreads.isContextAlive(context)) {
            return;
        }

        Context appContext = context.getApplicationContext();
        Runnable task = new StartupTask(this, appContext);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }
}
