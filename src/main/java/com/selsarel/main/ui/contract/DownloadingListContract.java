/*
 * Pairs the in-progress download list view with its presenter. The presenter loads tasks, starts,
 * pauses, resumes, retries, deletes and renames them by id, checks Wi-Fi and handles acceleration.
 * The view gets the task list with retry countdowns, Wi-Fi and acceleration state, and a
 * name-exists notice.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.download.model.DownloadTaskDataWithRetryCountDownNumber;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.List;

public interface DownloadingListContract {
    interface V extends ViewWithPresenter {
        /**
         * Each entry wraps a task together with its retry countdown number.
         */
        void onDataLoaded(List<DownloadTaskDataWithRetryCountDownNumber> allList);

        void updateFragmentProState();

        void jumpToHomePage();

        Context getContext();

        void updateWiFiLayout(boolean visibility, boolean isWiFiConnected);

        void showFileNameExist();

        /**
         * Passes visibility, Wi-Fi state, acceleration state and the running-task count in one
         * call.
         */
        void updateAccelerateViewStatus(boolean visible, boolean isWiFiConnected, boolean isAccelerating, int runningTaskCount);
    }

    interface P extends Presenter {
        void loadData();

        /**
         * Takes the whole task object, while most other operations here take ids.
         */
        void startOrPause(DownloadTaskData task);

        void deleteSelectedDownloadTask(long[] ids);

        void downloadTaskAgain(long id);

        void pauseSelectedDownloadingTask(long[] ids);

        void resumeSelectedDownloadingTask(long[] ids);

        void checkWiFi();

        void refreshAccelerateStatus();

        void startAccelerate();

        void clearDownloadHistory(long[] ids);

        void rename(long id, String fileName);

        boolean requestFilePermission(RuntimePermissionHelper runtimePermissionHelper);

        void resumeTask(long id);

        void markTaskPlayed(long id);
    }

}
