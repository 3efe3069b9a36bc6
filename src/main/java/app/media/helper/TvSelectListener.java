package app.media.helper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.cast.CastDispatcher;
import com.welvelix.thvideoplayer.model.TvData;

import analytics.EventTracker;

/**
 * TV device selection callback, called when the user picks a TV from the detect dialog.
 */
public final class TvSelectListener implements CastDispatcher.DispatchCallback {

    public final PermissionHelper owner;

    public TvSelectListener(PermissionHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onDataSelected(@NonNull TvData tvData) {
        // Dismiss detect dialog
        DialogFragment fragment = owner.findFragment();
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }

        // Analytics
        EventTracker.getInstance().trackEvent("detect_cast_device_success", null);

        // Persist selection
        CastCapability.instance.onCastDeviceSelected(owner.activity, tvData);

        // Notify callback
        if (owner.callback != null) {
            owner.callback.onCancel();
        }

        owner.release();
    }
}
