/*
 * Serves four callback interfaces with one object, and the interface that fires decides how target
 * is cast. A title button switches a CastMediaPickActivity into search mode, and an activity
 * result makes an AllLocalVideoListFragment share its sharePath. A finished Task cancels a
 * ScheduledFuture. A fragment result is routed by callbackType: 2 drives the acceleration reminder
 * of an AccelerateRemindActivity, and any other type cancels and releases a CastDialogHelper.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.selsarel.main.ui.activity.SetAsDefaultActivity;
import com.welvelix.common.ui.view.TitleBar;

import java.util.concurrent.ScheduledFuture;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import app.accelerate.AccelerateRemindListener;
import app.accelerate.AccelerateTimer;
import com.velvotra.core.Ads;
import app.defaults.AppHelper;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.ui2.AllLocalVideoListFragment;
import com.selsarel.main.business.AppRemoteConfigHelper;
import app.cast.CastDialogHelper;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class MultiCallbackListener implements TitleBar.TitleButtonClickListener, ActivityResultCallback<ActivityResult>, androidx.fragment.app.FragmentResultListener, OnCompleteListener {
    public final int callbackType;
    public final Object target;

    /**
     * target must match whichever callback this object is registered for; a mismatch fails with
     * ClassCastException when that callback fires.
     */
    public MultiCallbackListener(Object target, int i) {
        this.callbackType = i;
        this.target = target;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonItem, int buttonIndex) {
        ((CastMediaPickActivity) this.target).titleBar.switchMode(TitleBar.TitleMode.Search);
    }

    @Override
    public void onFragmentResult(String str, Bundle bundle) {
        int i = this.callbackType;
        Object obj = this.target;
        switch (i) {
            case 2:
                AccelerateRemindActivity accelerateRemindActivity = (AccelerateRemindActivity) obj;
                // Only the request_result key is handled; results under other keys do nothing and
                // leave the screen open.
                if (str.equals("request_result")) {
                    String string = bundle.getString("bundle_result");
                    // A missing bundle_result value is treated like a dismissal and just closes
                    // the screen.
                    if (string == null) {
                        accelerateRemindActivity.finish();
                        return;
                    } else if (string.equals("bundle_upgrade")) {
                        accelerateRemindActivity.startActivity(new Intent(accelerateRemindActivity, AppLicenseUpgradeActivity.class));
                        accelerateRemindActivity.finish();
                        return;
                    } else if (string.equals("bundle_free_accelerate")) {
                        // With default-browser benefits on, being the default browser unlocks
                        // acceleration directly; with them off, the reward comes from a rewarded
                        // ad.
                        if (AppRemoteConfigHelper.isSetAsDefaultBrowserBenefitsEnabled()) {
                            if (AppHelper.isDefaultBrowser(accelerateRemindActivity)) {
                                AccelerateTimer.getInstance().getClass();
                                // Acceleration is enabled on the controller obtained from the
                                // application context, not on this activity.
                                DownloadTaskController.getInstance(AppContext.context).setAccelerateEnabled(true);
                                Toast.makeText(accelerateRemindActivity, accelerateRemindActivity.getString(R.string.toast_acceleration_enabled), Toast.LENGTH_LONG).show();
                                accelerateRemindActivity.finish();
                                return;
                            }
                            // When the app is not yet the default browser, the set-as-default
                            // screen is launched with source accelerate. This screen stays open,
                            // and the next step is left to the launcher's result callback.
                            ActivityResultLauncher<Intent> launcher = accelerateRemindActivity.setAsDefaultLauncher;
                            Logger2 logger2 = SetAsDefaultActivity.LOG;
                            Intent intent = new Intent(accelerateRemindActivity, SetAsDefaultActivity.class);
                            intent.putExtra("source", "accelerate");
                            launcher.launch(intent, null);
                            return;
                        }
                        // If no rewarded ad is ready, the activity handles that case itself and no
                        // ad is shown here.
                        if (!Ads.getInstance().isRewardedAdReady()) {
                            accelerateRemindActivity.onRewardedAdNotReady();
                            return;
                        }
                        AccelerateRemindListener remindListener = new AccelerateRemindListener(accelerateRemindActivity);
                        // Without initialised ads, showRewardedAd runs the listener's failure path
                        // so the user still gets a result.
                        Ads.getInstance().showRewardedAd(accelerateRemindActivity, "R_Accelerate", remindListener);
                        return;
                    } else {
                        // Any other result value closes the screen with no further action.
                        accelerateRemindActivity.finish();
                        return;
                    }
                }
                return;
            default:
                // Every callbackType other than 2 lands here, so the target must then be a
                // CastDialogHelper.
                CastDialogHelper castDialogHelper = (CastDialogHelper) obj;
                CastDialogHelper.CastGuideListener castGuideListener = castDialogHelper.callback;
                // The guide listener is optional; without one the helper is still released.
                if (castGuideListener != null) {
                    // The guide listener is told before the session is released.
                    castGuideListener.onCancel();
                }
                castDialogHelper.release();
                return;
        }
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        // The returned ActivityResult is not inspected, so the share is posted whatever result
        // code the launched screen ends with.
        AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) this.target;
        Logger2 logger2 = AllLocalVideoListFragment.LOG;
        allLocalVideoListFragment.presenterHolder.getPresenter().postShare(allLocalVideoListFragment.sharePath);
    }

    /**
     * Cancels with mayInterruptIfRunning false. A scheduled action that has already started runs
     * to completion, and one not yet started never runs.
     */
    @Override
    public void onComplete(Task task) {
        ((ScheduledFuture) this.target).cancel(false);
    }
}
