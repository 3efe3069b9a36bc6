/*
 * Drives browser tabs for a BrowserTabsView by queueing tab tasks on the shared pools. Tab
 * loading, URL opening and new-tab creation go to the high-priority pool, and title, thumbnail,
 * favicon, delete and back-press work go to the normal one. Most entry points first require an
 * attached view, and usually also its context. The methods from DownloadFromWebBrowserContract add
 * no logic of their own and forward to the browser-tabs methods, so both interfaces share the same
 * tasks and fields.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.selsarel.main.ui.view.VDWebView;

import app.callbacks.TaggedRunnable;

import app.tasks2.DownloadTabTask;

import java.io.File;

import app.contract.BrowserTabsPresenter;
import app.contract.BrowserTabsView;
import com.selsarel.main.ui.contract.DownloadFromWebBrowserContract;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.media.helper.Directories;
import app.media.helper.WebBrowserTabController;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.business.DefaultWebBrowserController;

import app.presenter.tasks.RestoreLastTabRunnable;
import app.presenter.tasks.ClearTabDataRunnable;
import app.presenter.tasks.SaveFavIconTask;
import app.presenter.tasks.OpenUrlInNewTabTask;
import app.presenter.tasks.SaveThumbnailTask;
import app.presenter.tasks.UpdateTabTitleTask;

import app.mvp.base.BasePresenter;

/**
 * Browser presenter. onViewBound sets tabManager and bookmarkStore, and methods that use them without
 * a view check rely on onViewBound having run first.
 */
public class DownloadFromWebBrowserPresenter extends BasePresenter<BrowserTabsView> implements BrowserTabsPresenter, DownloadFromWebBrowserContract.P {

    /**
     * Set in onViewBound; updateTabThumbnail writes bitmaps into its tabCache and selectCurrentTab
     * reads its context.
     */
    public WebBrowserTabController tabManager;
    public DefaultWebBrowserController bookmarkStore;
    public static final Logger2 logger = Logger2.forClass(DownloadFromWebBrowserPresenter.class);

    @Override
    public final void loadTabs() {
        BrowserTabsView view = this.view;
        if (view == null) {
            return;
        }

        // TaggedRunnable with code 3 receives only the presenter; the view is checked, but its
        // context is not.
        TaggedRunnable runnable = new TaggedRunnable(this,3);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(runnable);
    }

    @Override
    public final void updateTabSnapshot(long id, Bitmap favicon) {
        BrowserTabsView view = this.view;
        if (view == null) {
            return;
        }
        Context appContext = view.getContext();
        if (appContext == null) {
            return;
        }

        // A null bitmap is logged and ignored. updateTabThumbnail relies on this when it passes its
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
    public final void saveTabTitle(long tabId, String title) {
        BrowserTabsView view = this.view;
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
    public final void saveTabUrl(final long tabId, boolean isPrivate, String userAgent) {
        BrowserTabsView view = this.view;
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        // The web view is built here, on the calling thread, and given its history folder before
        // the task that opens the tab receives it.
        VDWebView vdWebView = new VDWebView(context);
        vdWebView.setBackForwardHistoryRecordBaseFolder(
                new File(Directories.getWebViewRecordDir(context)));
        // The task receives the private flag, the context, the prepared web view, the tab id and
        // the user-agent string, in that order.
        Runnable runnable = new OpenUrlInNewTabTask(this,isPrivate, context, vdWebView, tabId, userAgent);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(runnable);
    }

    @Override
    public final void updateTabThumbnail(long tabId, Bitmap bitmap) {
        BrowserTabsView view = this.view;
        if (view == null) {
            return;
        }

        if (view.getContext() == null) {
            return;
        }

        if (bitmap != null) {
            tabManager.tabCache.put(tabId, bitmap);
        }

        // Order matters: the bitmap goes into the in-memory cache first, the save is queued next,
        // and the tab manager opens right away without waiting for the save.
        updateTabSnapshot(tabId, bitmap);
        view.openTabManager();
    }

    public final void openUrl(String url) {
        BrowserTabsView view = this.view;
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
    public final void selectCurrentTab(long currentTabId) {
        // Needs tabManager from onViewBound. The id is stored under "current_tab_id".
        Context context = tabManager.context;
        AnalyticsTracker.config.putLong(context, "current_tab_id", currentTabId);
    }

    @Override
    public final void saveThumbnail(long id, Bitmap favIcon) {
        BrowserTabsView view = this.view;
        if (view == null) {
            return;
        }
        Context appContext = view.getContext();
        if (appContext == null) {
            return;
        }
        // Fetches the controller singleton itself, so unlike selectCurrentTab this works even
        // before onViewBound has run.
        WebBrowserTabController rawTabManager = WebBrowserTabController.getInstance(appContext);
        Runnable runnable = new SaveFavIconTask(favIcon, appContext, rawTabManager, id);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public final void deleteTab(long tabId) {
        BrowserTabsView view = this.view;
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
    public final void onViewBound(BrowserTabsView view) {
        // Only the shared instances are looked up here.
        BrowserTabsView viewWrapper = view;
        // Uses the passed view rather than the field, so a null argument throws here.
        tabManager = WebBrowserTabController.getInstance(viewWrapper.getContext());
        bookmarkStore = DefaultWebBrowserController.getInstance(viewWrapper.getContext());
    }

    @Override
    public final void handleBackPress(Runnable request) {
        BrowserTabsView view = this.view;
        if (view == null) {
            return;
        }

        // The back-press request is passed to RestoreLastTabRunnable with the presenter and the
        // view.
        Runnable runnable = new RestoreLastTabRunnable(this,view, request);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    // DownloadFromWebBrowserFragment binds this presenter through DownloadFromWebBrowserContract.P;
    // each of its calls is the browser-tabs action of the same meaning.

    @Override
    public final void initData() {
        loadTabs();
    }

    @Override
    public final void navigateNewUrlInCurrentTab(String url) {
        openUrl(url);
    }

    @Override
    public final void navigateNewUrlInNewTab(String url, long currentTabId, boolean fromTabManage) {
        // Arguments are passed by position: currentTabId becomes tabId, fromTabManage arrives as
        // isPrivate, and url arrives as userAgent.
        saveTabUrl(currentTabId, fromTabManage, url);
    }

    @Override
    public final void clearFavIconAndTitle(long id) {
        // Forwards to deleteTab, which queues ClearTabDataRunnable for this id.
        deleteTab(id);
    }

    @Override
    public final void updateCurrentTabId(long id) {
        selectCurrentTab(id);
    }

    @Override
    public final void updateFavIcon(long id, Bitmap favIcon) {
        saveThumbnail(id, favIcon);
    }

    @Override
    public final void updateTitle(long id, String title) {
        saveTabTitle(id, title);
    }

    @Override
    public final void handleBackPressed(Runnable homePageAction) {
        handleBackPress(homePageAction);
    }

    @Override
    public final void updateThumbnailWithOperation(long currentTabId, Bitmap thumbnailData) {
        // A null thumbnail is caught by the check in updateTabSnapshot.
        updateTabSnapshot(currentTabId, thumbnailData);
    }

    @Override
    public final void showTabManagePage(long currentTabId, Bitmap thumbnailData) {
        // Caches the thumbnail, queues its save and opens the tab manager, all through
        // updateTabThumbnail.
        updateTabThumbnail(currentTabId, thumbnailData);
    }
}
