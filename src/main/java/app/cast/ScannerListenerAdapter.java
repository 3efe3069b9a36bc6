/*
 * Forwards scanner callbacks (state changes, found devices and error codes) to the session's
 * detection dialog. The fragment is looked up again for each event, so events that arrive while no
 * tagged fragment is attached are dropped.
 */
package app.cast;

import java.util.ArrayList;

import com.welvelix.thvideoplayer.model.CastDetectState;

import videoplayer.ui.DetectCastDevicesFragment;

public final class ScannerListenerAdapter implements CastDeviceDetectManager.DetectListener {

    /**
     * Holds the session only to reach its fragment; the scanner drops this adapter when release
     * clears its listener.
     */
    public final CastDialogHelper session;

    public ScannerListenerAdapter(CastDialogHelper session) {
        this.session = session;
    }

    @Override
    public void onStateChanged(CastDetectState st) {
        DetectCastDevicesFragment frag = session.getDetectFragment();
        if (frag != null) frag.updateDetectState(st);
    }

    @Override
    public void onDevicesFound(ArrayList devices) {
        DetectCastDevicesFragment frag = session.getDetectFragment();
        if (frag != null) frag.updateDeviceList(devices);
    }

    @Override
    public void onDetectError(int errorCode) {
        DetectCastDevicesFragment frag = session.getDetectFragment();
        if (frag != null) frag.showErrorState(errorCode);
    }
}
