package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.ironsource.rj_2;
import com.selsarel.main.ui.view.VDWebView;

import app.callbacks.TaggedRunnable;

import app.tasks2.DownloadTabTask;

import java.io.File;

import app.view.callback.DownloadPresenterContract;
import app.view.callback.DownloadWebView;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.media.helper.Directories;
import app.media.helper.WebBrowserTabController;
import app.media.helper.AnalyticsTracker;
import app.media.helper.BrowserUrlCache;

import app.presenter.tasks.RestoreLastTabRunnable;
import app.presenter.tasks.ClearTabDataRunnable;
import app.presenter.tasks.SaveFavIconTask;
import app.presenter.tasks.OpenUrlInNewTabTask;
import app.presenter.tasks.SaveThumbnailTask;
import app.presenter.tasks.UpdateTabTitleTask;

import app.mvp.MvpView;
import app.mvp.base.BasePresenter;

/**
 * Browser presenter. bindView sets tabManager and bookmarkStore, and methods that use them without
 * a view check rely on bindView having run first.
 */
public class DownloadFromWebBrowserPresenter extends BasePresenter implements DownloadPresenterContract {

    public WebBrowserTabController tabManager;
    public BrowserUrlCache bookmarkStore;
    public static final Logger2 logger = Logger2.forClass(DownloadFromWebBrowserPresenter.class);

    @Override
    public final void refreshTabs() {
        DownloadWebView view = (DownloadWebView) this.view;
        if (view == null) {
            return;
        }

        TaggedRunnable runnable = new TaggedRunnable(this,3);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(runnable);
    }

    @Override
    public final void updateThumbnail(long id, Bitmap favicon) {
        DownloadWebView view = (DownloadWebView) this.view;
        if (view == null) {
            return;
        }
        Context appContext = view.getContext();
        if (appContext == null) {
            return;
        }

        // A null bitmap is logged and ignored. onThumbnailReady relies on this when it passes its
        // bitmap through unchecked.
        if (favicon == null) {
            logger.d("thumbnail is null. Cancel updateThumbnailWithOperation", null);
            return;
        }

        SaveThumbnailTask task;
        task = new SaveThumbnailTask(this,appContext, favicon,  id);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void updateTitle(long tabId, String title) {
        DownloadWebView view = (DownloadWebView) this.view;
        if (view == null) {
            return;
        }
        if (view.getContext() == null) {
            return;
        }
        UpdateTabTitleTask task = new UpdateTabTitleTask(this,tabId, title);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void captureThumbnail(final long tabId, boolean isPrivate, String userAgent) {
        DownloadWebView view = (DownloadWebView) this.view;
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        // The web view is built here on the calling thread before the task runs on the pool. Its
        // back/forward history records go under the web view record folder.
        VDWebView vdWebView = new VDWebView(context);
        vdWebView.setBackForwardHistoryRecordBaseFolder(
                new File(Directories.getWebViewRecordDir(context)));
        Runnable runnable = new OpenUrlInNewTabTask(this,isPrivate, context, vdWebView, tabId, userAgent);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(runnable);
    }

    @Override
    public final void onThumbnailReady(long tabId, Bitmap bitmap) {
        DownloadWebView view = (DownloadWebView) this.view;
        if (view == null) {
            return;
        }

        if (view.getContext() == null) {
            return;
        }

        // Only non-null bitmaps are cached by tab id, but the view is told to refresh either way.
        if (bitmap != null) {
            tabManager.tabCache.put(tabId, bitmap);
        }

        updateThumbnail(tabId, bitmap);
        view.onThumbnailUpdated();
    }

    @Override
    public final void openUrl(String url) {
        DownloadWebView view = (DownloadWebView) this.view;
        if (view == null) {
            return;
        }

        if (view.getContext() == null) {
            return;
        }
        Runnable runnable = new DownloadTabTask(1,this, url);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(runnable);
    }

    @Override
    public final void saveCurrentTabId(long currentTabId) {
        // Needs tabManager from bindView. The id is stored under "current_tab_id".
        Context context = tabManager.context;
        AnalyticsTracker.config.putLong(context, "current_tab_id", currentTabId);
    }

    @Override
    public final void saveThumbnail(long id, Bitmap favIcon) {
        DownloadWebView view = (DownloadWebView) this.view;
        if (view == null) {
            return;
        }
        Context appContext = view.getContext();
        if (appContext == null) {
            return;
        }
        // Fetches the controller instance for this context here instead of reading the tabManager
        // field.
        WebBrowserTabController rawTabManager = WebBrowserTabController.getInstance(appContext);
        Runnable runnable = new SaveFavIconTask(favIcon, appContext, rawTabManager, id);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public final void removeTab(long tabId) {
        DownloadWebView view = (DownloadWebView) this.view;
        if (view == null) {
            return;
        }

        if (view.getContext() == null) {
            return;
        }
        Runnable runnable = new ClearTabDataRunnable(this, tabId);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public final void bindView(MvpView view) {
        // Only the shared instances are looked up here. The cast throws if the view is not a
        // DownloadWebView.
        DownloadWebView viewWrapper = (DownloadWebView) view;
        tabManager = WebBrowserTabController.getInstance(viewWrapper.getContext());
        bookmarkStore = BrowserUrlCache.getInstance(viewWrapper.getContext());
    }

    @Override
    public final void handleDownloadRequest(rj_2 request) {
        DownloadWebView view = (DownloadWebView) this.view;
        if (view == null) {
            return;
        }

        // Unlike the other actions, there is no context check here.
        Runnable runnable = new RestoreLastTabRunnable(this,view, request);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

}
