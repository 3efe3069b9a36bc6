/*
 * Relays cast-device detection callbacks from CastDeviceDetectManager to the detect fragment that
 * PermissionHelper finds at the moment of each callback.
 */
package app.media.helper;

import java.util.ArrayList;

import app.cast.CastDeviceDetectManager;
import com.welvelix.thvideoplayer.model.CastDetectState;
import videoplayer.ui.DetectCastDevicesFragment;

/**
 * Cast device detection listener that forwards events to the detect fragment, if shown.
 */
public final class HostScanListener implements CastDeviceDetectManager.DetectListener {

    public final PermissionHelper owner;

    public HostScanListener(PermissionHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onDetectError(int errorCode) {
        // The fragment is looked up anew on every event. When none is found, the error, state
        // change or device list is dropped, not queued.
        DetectCastDevicesFragment fragment = owner.findFragment();
        if (fragment != null) fragment.showErrorState(errorCode);
    }

    @Override
    public final void onStateChanged(CastDetectState state) {
        DetectCastDevicesFragment fragment = owner.findFragment();
        if (fragment != null) fragment.updateDetectState(state);
    }

    @Override
    public final void onDevicesFound(ArrayList devices) {
        DetectCastDevicesFragment fragment = owner.findFragment();
        if (fragment != null) fragment.updateDeviceList(devices);
    }
}
