/*
 * Pairs the in-app browser view and presenter. P records history, adds and deletes bookmarks,
 * stores favicons, refreshes the tab count and starts or cancels a detect-track timer given a
 * VideoPreDownloadController and page URL. V refreshes the title bar, tab count, detected video
 * and image counts and bookmark state, and handles navigation.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;
import android.graphics.Bitmap;

import com.selsarel.main.business.download.business.VideoPreDownloadController;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface WebBrowserContract {
    interface V extends ViewWithPresenter {

        void refreshTitleBar();

        void updateTabGroupCount(int tabCount);

        void navigateUrl(String url);

        Context getContext();

        void loadDetectedVideosCount();

        void loadDetectedImagesCount();

        void showTabManagePage();

        void showVideoDetecting();

        void onVideoResultRemoved(String url);

        void refreshBookmark();

        void goForward();

        /**
         * Only goBack returns a value; goForward is void.
         */
        boolean goBack();
    }

    interface P extends Presenter {
        void recordBrowserHistory(String url, String title);

        void addBookmark(String url, String title, Bitmap favIcon);

        void refreshTabCount();

        void startUrlDetectTrackTimer(VideoPreDownloadController downloadController, String pageUrl);

        void recordFavIconForHistoryIfNeeded(String title, Bitmap favIcon);

        void updateFavIconForBookmarkIfNeeded(String url, Bitmap favIcon);

        void deleteCurrentBookmark(long id);

        void cancelDetectTrackTimer(boolean needCancelCallback);
    }
}
