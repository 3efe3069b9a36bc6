/*
 * When a cast device is picked, closes the device-detection dialog if it is showing and then casts
 * the photo view to the chosen TvData.
 */
package app.ui.listeners;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.welvelix.thvideoplayer.model.TvData;

import cast.CastHelper;
import app.logging.Logger2;
import videoplayer.ui.DetectCastDevicesFragment;

public final class CastDeviceSelectListener implements CastHelper.DeviceSelectCallback {

    public final DownloadTaskPhotoViewActivity activity;

    public CastDeviceSelectListener(DownloadTaskPhotoViewActivity downloadTaskPhotoViewActivity) {
        this.activity = downloadTaskPhotoViewActivity;
    }

    @Override
    public final void onDeviceSelected(@NonNull TvData tvData) {
        Logger2 logger2 = DownloadTaskPhotoViewActivity.LOG;
        DownloadTaskPhotoViewActivity downloadTaskPhotoViewActivity = this.activity;
        DialogFragment dialogFragment = (DetectCastDevicesFragment) downloadTaskPhotoViewActivity.getSupportFragmentManager()
                .findFragmentByTag("DetectCastDevicesFragment");
        // The dialog is looked up by tag and may already be gone. dismissAllowingStateLoss also
        // lets it close after the activity state has been saved.
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
        downloadTaskPhotoViewActivity.castToDevice(tvData);
    }
}
