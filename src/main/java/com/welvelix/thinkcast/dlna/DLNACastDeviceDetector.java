/*
 * Bridges the DLNA container's raw device callbacks to a CastDeviceDetectionListener by wrapping
 * each UPnP device in a DLNACastDevice. startDetection installs the callback on the container
 * singleton, and stopDetection clears that container.
 */
package com.welvelix.thinkcast.dlna;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thinkcast.core.CastDeviceDetectionListener;
import com.welvelix.thinkcast.core.CastDeviceDetector;
import com.welvelix.thinkcast.core.DeviceChangeListener;
import com.welvelix.thinkcast.dlna.engine.DLNAContainer;

import org.cybergarage.upnp.Device;

public class DLNACastDeviceDetector implements CastDeviceDetector {

    @Override
    public void startDetection(Context context, @NonNull CastDeviceDetectionListener listener) {
        DLNAContainer.getInstance().setDeviceChangeListener(new DeviceChangeListener() {

            @Override
            public void onDeviceAdded(Object device) {
                // The object is cast to a UPnP Device, so the container must deliver only Device
                // instances here.
                CastDevice castDevice = new DLNACastDevice((Device) device);
                listener.onCastDeviceAdded(castDevice);
            }

            @Override
            public void onDeviceRemoved(Object device) {
                // A fresh wrapper is built for the removal, so the listener must match it to the
                // earlier one with equals(CastDevice), which compares UDNs, not by reference.
                CastDevice castDevice = new DLNACastDevice((Device) device);
                listener.onCastDeviceRemoved(castDevice);
            }
        });
    }

    @Override
    public void stopDetection() {
        DLNAContainer.getInstance().clear();
    }
}
