/*
 * Pairs a tabbed browser view with its presenter, where tabs are identified by `long` ids. The
 * presenter opens URLs in the current or a new tab, records the current tab, stores favicons,
 * titles and thumbnails per id, and handles the back key. The view navigates, shows the
 * tab-management page, removes tabs and supplies any pending URL to open.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;
import android.graphics.Bitmap;

import com.selsarel.main.model.NewUrlToOpenData;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface DownloadFromWebBrowserContract {
    interface V extends ViewWithPresenter {

        Context getContext();

        void navigate(long currentTabId);

        /**
         * This overload adds a destination URL and a flag saying the request came from tab
         * management, which matches the parameters of `navigateNewUrlInNewTab`.
         */
        void navigate(long currentTabId, String destUrl, boolean fromTabManage);

        void showTabManagePage(long currentTabId);

        void removeTab(long id);

        /**
         * The view supplies this value on request, so the presenter reads pending-URL data from
         * the view.
         */
        NewUrlToOpenData getNewUrlToOpen();
    }

    interface P extends Presenter {

        void initData();

        void navigateNewUrlInCurrentTab(String url);

        void navigateNewUrlInNewTab(String url, long currentTabId, boolean fromTabManage);

        void clearFavIconAndTitle(long id);

        void updateCurrentTabId(long id);

        void updateFavIcon(long id, Bitmap favIcon);

        void updateTitle(long id, String title);

        /**
         * The caller passes the action to run as a `Runnable`, leaving the decision to run it to
         * the presenter.
         */
        void handleBackPressed(Runnable homePageAction);

        void updateThumbnailWithOperation(long currentTabId, Bitmap thumbnailData);

        void showTabManagePage(long currentTabId, Bitmap thumbnailData);
    }
}
