package app.media.helper;

import androidx.annotation.NonNull;

import analytics.EventTracker;
import app.cast.CastDispatcher;
import com.welvelix.thvideoplayer.model.TvData;
import videoplayer.ui.DetectCastDevicesFragment;

/**
 * Called when CastDispatcher has taken over the selected device: the device dialog closes, the
 * device is reported as selected, the helper's callback gets success and the helper is released.
 */
public final class CastConnectCallback implements CastDispatcher.DispatchCallback {
    public final PermissionHelper helper;

    public CastConnectCallback(PermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDataSelected(@NonNull TvData tvData) {
        PermissionHelper helper = this.helper;
        DetectCastDevicesFragment fragment = helper.findFragment();
        if (fragment != null) {
            // dismissAllowingStateLoss, so closing after the activity saved its state does not throw.
            fragment.dismissAllowingStateLoss();
        }
        EventTracker.getInstance().trackEvent("detect_cast_device_success", null);
        CastCapability.INSTANCE.onCastDeviceSelected(helper.activity, tvData);
        PermissionHelper.Callback listener = helper.callback;
        if (listener != null) {
            listener.onSuccess();
        }
        helper.release();
    }
}
