package upnp;

import android.content.Context;

import androidx.annotation.NonNull;

import cast.controller.DiscoveryListener;

import cast.media.DeviceDiscoverer;

import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;

import dlna.control.DeviceRegistry;

import java.util.ArrayList;

/**
 * Connects the shared DeviceRegistry to a discovery listener.
 */
public final class DlnaDiscoverer implements DeviceDiscoverer {
    @Override // cast.media.DeviceDiscoverer
    public final void initialize(Context context, @NonNull DiscoveryListener listener) {
        DeviceRegistry deviceRegistry = DeviceRegistry.INSTANCE;
        SummaryViewNotifier summaryViewNotifier = new SummaryViewNotifier(listener);
        // Replaces any earlier listener, because the registry holds only one.
        deviceRegistry.listener = summaryViewNotifier;
    }

    @Override // cast.media.DeviceDiscoverer
    public final void shutdown() {
        DeviceRegistry deviceRegistry = DeviceRegistry.INSTANCE;
        // Locks on the registry itself. If devices is null, nothing is cleared, and the listener
        // stays set after shutdown.
        synchronized (deviceRegistry) {
            ArrayList arrayList = deviceRegistry.devices;
            if (arrayList != null) {
                arrayList.clear();
            }
        }
    }
}
