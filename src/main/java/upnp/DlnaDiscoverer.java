/*
 * Adapts the shared DeviceRegistry singleton to the CastDeviceDetector contract. startDetection
 * installs a DeviceChangeListener on the registry that casts each reported object to a cybergarage
 * Device, wraps it in a DlnaDevice and forwards it to the caller; stopDetection empties the
 * registry's device list and detaches that listener.
 */
package upnp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.thinkcast.core.CastDeviceDetectionListener;
import com.welvelix.thinkcast.core.CastDeviceDetector;
import com.welvelix.thinkcast.core.DeviceChangeListener;

import dlna.control.DeviceRegistry;

import org.cybergarage.upnp.Device;

import java.util.ArrayList;

public final class DlnaDiscoverer implements CastDeviceDetector {
    @Override // com.welvelix.thinkcast.core.CastDeviceDetector
    public final void startDetection(Context context, @NonNull CastDeviceDetectionListener listener) {
        DeviceRegistry deviceRegistry = DeviceRegistry.INSTANCE;
        // Overwrites any earlier listener, so only the most recent caller receives device events.
        deviceRegistry.listener = new DeviceChangeListener() {
            @Override
            public void onDeviceAdded(Object object) {
                listener.onCastDeviceAdded(new DlnaDevice((Device) object));
            }

            @Override
            public void onDeviceRemoved(Object object) {
                // A fresh DlnaDevice wrapper is built for the removal, not the one passed on add.
                listener.onCastDeviceRemoved(new DlnaDevice((Device) object));
            }
        };
    }

    @Override // com.welvelix.thinkcast.core.CastDeviceDetector
    public final void stopDetection() {
        DeviceRegistry deviceRegistry = DeviceRegistry.INSTANCE;
        // Locks on the registry itself. If devices is null, nothing is cleared, and the listener
        // is released after shutdown.
        synchronized (deviceRegistry) {
            ArrayList arrayList = deviceRegistry.devices;
            if (arrayList != null) {
                arrayList.clear();
            }
            deviceRegistry.listener = null;
        }
    }
}
