package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import androidx.annotation.Nullable;

import app.ui.contract.RetryView;
import app.ui.contract.SourceListView;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.mvp.base.BasePresenter;
import app.tasks2.RequestCall;
import tts.NewsThreads;

/**
 * Retries source loading on the shared normalPool. onDestroyed cancels only requestCall.
 */
public class NewsSourcePresenter extends BasePresenter<SourceListView> implements RetryView {
    public static final Logger2 LOG = new Logger2("NewsListPresenter");
    public RequestCall requestCall;

    @Override
    public final void onRetry() {
        SourceListView view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // A null or dead context skips the retry. The task gets the application context.
        if (context == null || !NewsThreads.isContextAlive(context)) {
            return;
        }

        Context appContext = context.getApplicationContext();
        Runnable task = new com.applovin.impl.mediation.ads.LoadNewsSourcesOrShowFileDetailsRunnable(2, this, appContext);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void onDestroyed() {
        if (requestCall != null) {
            requestCall.cancel();
            requestCall = null;
        }
    }

    @Nullable
    public final SourceListView getAttachedView() {
        // Returns null when the view is detached or its context is dead.
        SourceListView view = this.view;
        if (view != null && NewsThreads.isContextAlive(view.getContext())) {
            return view;
        } else {
            return null;
        }
    }
}
