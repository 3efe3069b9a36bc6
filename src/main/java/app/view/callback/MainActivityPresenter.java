/*
 * Presenter contract that receives MainActivity in onActivityCreated and onActivityResumed. It
 * also handles update, licence and permission checks, download counts, acceleration, the
 * rate-dialog decision and back presses.
 */
package app.view.callback;

import com.selsarel.main.ui.activity.MainActivity;

import app.mvp.base.Presenter;

public interface MainActivityPresenter extends Presenter {
    void checkUpdate();
    boolean shouldShowRateDialog();
    void onActivityCreated(MainActivity activity);
    void checkLicense();
    void loadDownloadCount();
    void checkPermissions();
    void setAccelerationEnabled(boolean enabled);
    void onActivityResumed(MainActivity activity);
    void refreshDownloads();
    void onBackPressed();
}
