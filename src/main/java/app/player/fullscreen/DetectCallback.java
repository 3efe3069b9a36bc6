/*
 * Cast device discovery events from the detect manager are forwarded to the owning player
 * manager's view. When the device sheet is open, they also reach it, found by its tag in the host
 * fragment's child fragment manager. An error first marks detection as DetectDone on the view,
 * then passes the error code to the sheet.
 */
package app.player.fullscreen;

import androidx.fragment.app.Fragment;

import app.cast.CastDeviceDetectManager;
import com.welvelix.thvideoplayer.model.CastDetectState;
import videoplayer.ui.DetectCastDevicesFragment;

import java.util.ArrayList;

public final class DetectCallback implements CastDeviceDetectManager.DetectListener {

    public final VideoPlayManagerImpl owner;

    public DetectCallback(final VideoPlayManagerImpl manager) {
        this.owner = manager;
    }

    @Override
    public final void onDetectError(final int code) {
        this.owner.view.updateCastDevices(CastDetectState.DetectDone);
        final Fragment host = owner.view.ownerFragment;
        // The sheet lookup runs only while the host fragment is added and still has a context.
        if (!host.isAdded()) {
            return;
        }
        if (host.getContext() == null) {
            return;
        }
        final DetectCastDevicesFragment sheet = (DetectCastDevicesFragment) host.getChildFragmentManager().findFragmentByTag("DetectCastDevicesFragment");
        // With no sheet open, the error shows only as the DetectDone state on the view.
        if (sheet != null) {
            sheet.showErrorState(code);
        }
    }

    @Override
    public final void onStateChanged(CastDetectState state) {
        owner.view.updateCastDevices(state);
    }

    @Override
    public final void onDevicesFound(final ArrayList devices) {
        final Fragment host = owner.view.ownerFragment;
        if (!host.isAdded()) {
            return;
        }
        if (host.getContext() == null) {
            return;
        }
        final DetectCastDevicesFragment sheet = (DetectCastDevicesFragment) host.getChildFragmentManager().findFragmentByTag("DetectCastDevicesFragment");
        // With no sheet open, the found devices are dropped; the view gets no device list from
        // this path.
        if (sheet != null) {
            sheet.updateDeviceList(devices);
        }
    }
}
