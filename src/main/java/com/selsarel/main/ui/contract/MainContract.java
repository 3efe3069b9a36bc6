/*
 * Pairs the main screen's view and presenter. P covers exit handling, license refresh, download
 * task status and counts, acceleration, fingerprint prompting, path encryption, vault folder
 * checks and a storage status event. V has matching display methods for tips, tab animations, red
 * dots, license upgrade or downgrade, acceleration state and music play state. On exit,
 * handleDoubleExit returns a boolean, and handleExitAppModeConfirm takes separate flags for
 * deleting bookmark data and history data.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import androidx.annotation.Nullable;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.BrowserUrlData;
import com.selsarel.main.model.ExitAppTipMode;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;
import com.welvelix.license.business.model.DowngradeType;

public interface MainContract {
    interface V extends ViewWithPresenter {
        Context getContext();

        /**
         * mode must be one of the ExitAppTipMode constants, and browserUrlData is marked Nullable,
         * so implementations have to accept it being absent.
         */
        void showExitAppConfirmBottomSheetFragmentEx(@ExitAppTipMode int mode, int size, @Nullable BrowserUrlData browserUrlData);

        void hideDownloadingTips();

        void showDownloadingTips();

        void stopDownloadingTabAnimation();

        void showDownloadingTabAnimation();

        void showLicenseUpgraded();

        void showDownloadComplete(DownloadTaskData task);

        void onUnfinishedCountFetched(int count);

        void refreshDownloadingTabRedDotStatus(int count);

        void refreshLocalTabRedDot();

        void refreshMusicPlayStatusViews(boolean playing);

        void showAccelerateEnd();

        void onAccelerationEnabled();

        void onAccelerationDisabled();

        void showSetFingerprintDialog();

        void showLicenseDowngraded(DowngradeType downgradeType, String msg);

        void showPressBackAgainTip();

        void showDownloadedCompleteTips();
    }

    interface P extends Presenter {
        boolean handleDoubleExit();

        void refreshDownloadingStatus();

        void handleExitAppModeConfirm(boolean deleteBookmarkData, boolean deleteHistoryData);

        void refreshLicense(boolean forceRefresh);

        void checkPromptToSetFingerprint();

        void queryDownloadTaskData();

        void encryptAllPaths(Context context);

        void refreshAccelerationStatus();

        void startAccelerate();

        void checkIfDefaultVaultFolderExists(Context context);

        void sendStorageStatusEvent();

        void refreshDownloadCount();
    }
}
