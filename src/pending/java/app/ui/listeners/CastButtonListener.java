package app.ui.listeners;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.ironsource.ei_2;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.model.TvData;

import java.util.ArrayList;

import analytics.EventTracker;
import app.cast.CastDeviceDetectManager;
import com.welvelix.thvideoplayer.model.CastDetectState;
import videoplayer.ui.DetectCastDevicesFragment;
import contract.PhotoViewPresenter;
import cast.controller.CastController;
import ss.DownloadTaskItem;
import mvp.PresenterDelegate;

/**
 * Casts the current photo if a TV or device is connected, otherwise opens or refreshes the device
 * detection dialog.
 */
public final class CastButtonListener implements TitleBar.TitleButtonClickListener {
    public final Object activity;

    public CastButtonListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo titleCustomization, int buttonIndex) {
        DownloadTaskPhotoViewActivity activity = (DownloadTaskPhotoViewActivity) this.activity;
        if (!activity.isFinishing()) {
            PresenterDelegate<PhotoViewPresenter> presenterDelegate = activity.presenterDelegate;
            ViewPager2 viewPager = activity.viewPager;
            // Without a pager, casting starts from item 0.
            int currentItem = viewPager != null ? viewPager.getCurrentItem() : 0;
            DownloadTaskPhotoViewActivity.PhotoPagerAdapter adapter = activity.pagerAdapter;
            DownloadTaskItem task = adapter == null ? null : adapter.downloadTask;
            if (task != null) {
                CastController castController = CastController.getInstance();
                // A TV connection is checked before a device connection.
                if (castController.isTvConnected()) {
                    TvData tvData = castController.connectedTv;
                    if (tvData != null) {
                        EventTracker.getInstance().trackEvent("start_cast", null);
                        // If the TV connection cannot be ensured, control falls through to
                        // detection.
                        if (castController.ensureConnected(activity)) {
                            presenterDelegate.getPresenter().castToTv(task, currentItem, tvData);
                            return;
                        }
                    }
                } else if (castController.isDeviceConnected()) {
                    EventTracker.getInstance().trackEvent("start_cast", null);
                    presenterDelegate.getPresenter().castToDevice(task, currentItem);
                    return;
                }
            }
            DetectCastDevicesFragment detectCastDevicesFragment = (DetectCastDevicesFragment) activity.getSupportFragmentManager().findFragmentByTag("DetectCastDevicesFragment");
            CastDetectState screenState = CastDetectState.Detecting;
            // A dialog that is already detecting only gets its list cleared and state reset;
            // listeners are not registered again and detection is not restarted.
            if (detectCastDevicesFragment != null) {
                CastDeviceDetectManager detector = activity.castDeviceDetector;
                if (detector != null && detector.detecting) {
                    detectCastDevicesFragment.updateDeviceList(new ArrayList<>());
                    detectCastDevicesFragment.updateDetectState(screenState);
                    return;
                }
            } else {
                detectCastDevicesFragment = new DetectCastDevicesFragment();
                detectCastDevicesFragment.showSafely(activity, "DetectCastDevicesFragment");
            }
            detectCastDevicesFragment.updateDetectState(screenState);
            // Result listeners are registered with the activity as lifecycle owner on each path
            // that reaches here, so each request key maps to one handler.
            activity.getSupportFragmentManager().setFragmentResultListener("cast_data_selected", activity, new CastDataSelectedListener(activity));
            activity.getSupportFragmentManager().setFragmentResultListener("cast_to_browser", activity, new CastToBrowserResultListener(activity, 0));
            activity.getSupportFragmentManager().setFragmentResultListener("re_detect_triggered", activity, new ei_2(activity, 1));
            activity.getSupportFragmentManager().setFragmentResultListener("detect_cast_cancelled", activity, new CastCancelledResultListener(activity, 0));
            // Without a detector the dialog still shows the Detecting state, but no search runs.
            if (activity.castDeviceDetector != null) {
                EventTracker.getInstance().trackEvent("start_detecting_cast_device", null);
                activity.castDeviceDetector.startDetection();
            }
        }
    }
}
