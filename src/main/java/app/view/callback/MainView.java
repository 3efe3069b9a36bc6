/*
 * View contract for the main screen: acceleration toasts, fingerprint verification, licence
 * downgrade and upgrade notices, download tips, badge and tab icon updates, a delayed refresh, new
 * download tasks, and the exit flow.
 */
package app.view.callback;

import android.content.Context;

import androidx.annotation.Nullable;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.BrowserUrlData;

import app.mvp.MvpView;

public interface MainView extends MvpView {

    void showAccelerationEnabledToast();

    void showAccelerationDisabledToast();

    void showFingerprintVerification();

    void onDownloadCountChanged(int count);

    void showLicenseDowngraded(int licenseType, String message);
    void showLicenseUpgradedToast();

    void showAccelerateRemind();

    void showDownloadingTips();
    void showDownloadCompleteTips();
    void showDownloadingTabIconAnimation();

    void scheduleDelayedRefresh();
    void updateDownloadingBadge(int count);

    void updateDownloadingTabIcon();
    /**
     * The exit confirmation carries an action code, a source code and a BrowserUrlData that may be
     * null.
     */
    void showExitAppConfirm(final int action, int source, @Nullable final BrowserUrlData urlData);

    void showPressAgainToExitToast();

    void onNewDownloadTask(DownloadTaskData downloadTaskData);

    Context getContext();
}
