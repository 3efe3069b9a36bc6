/*
 * Handles the result of a cast device picker for a PermissionHelper. It stops the helper's device
 * detection, then either releases the helper when no device came back, or hands the chosen TvData
 * to CastDispatcher.
 */
package app.ui.listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import analytics.EventTracker;
import app.cast.CastDeviceDetectManager;
import app.media.helper.CastCapability;
import app.media.helper.CastConnectCallback;
import app.media.helper.PermissionHelper;
import app.cast.CastDispatcher;
import com.welvelix.thvideoplayer.model.TvData;

/**
 * 对话框结果处理器
 * (The PubNative interstitial close listener merged in here, SDK code, is created nowhere: dropped.)
 */
public final class DialogResultHandler implements FragmentResultListener {

    public final int kind;
    public final Object target;

    public DialogResultHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        // Every kind value takes the default branch, so target must always be a PermissionHelper.
        switch (kind) {
            // (A photo-viewer cast case, kind 0, is created nowhere: dropped.)
            default:
                PermissionHelper permissionHelper = (PermissionHelper) target;
                FragmentActivity fragmentActivity = permissionHelper.activity;
                CastDeviceDetectManager castDeviceScanner2 = permissionHelper.detector;
                // Detection stops first, whichever way the result turns out.
                if (castDeviceScanner2 != null) {
                    castDeviceScanner2.stopDetection();
                }
                TvData tvData = (TvData) bundle.getParcelable("tv_data");
                // A bundle without tv_data means nothing was picked, so the helper is released
                // without calling its callback.
                if (tvData == null) {
                    permissionHelper.release();
                    return;
                } else if (!CastDispatcher.dispatchData(fragmentActivity, tvData, new CastConnectCallback(permissionHelper))) {
                    EventTracker.getInstance().trackEvent("detect_cast_device_success", null);
                    CastCapability.INSTANCE.onCastDeviceSelected(fragmentActivity, tvData);
                    PermissionHelper.Callback listener = permissionHelper.callback;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    permissionHelper.release();
                    return;
                } else {
                    return;
                }
        }
    }
}
