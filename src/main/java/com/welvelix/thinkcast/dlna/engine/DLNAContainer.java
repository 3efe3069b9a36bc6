/*
 * Keeps one process-wide list of the UPnP media renderers found on the network and tells one
 * listener when a device joins or leaves it. addDevice and removeDevice accept only media renderer
 * devices and match devices by UDN, ignoring case. All three list methods are synchronized on the
 * instance, and the listener is called while that lock is held.
 */
package com.welvelix.thinkcast.dlna.engine;

import com.welvelix.common.ThLog;
import com.welvelix.thinkcast.core.DeviceChangeListener;

import org.cybergarage.upnp.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The media renderers found by the DLNA search, one per UDN; tells the listener when one comes or
 * goes.
 */
public class DLNAContainer {
    private static final ThLog gDebug = ThLog.createCommonLogger("DLNAContainer");
    /**
     * Compared ignoring case against the device type; any other device type is ignored by both
     * addDevice and removeDevice.
     */
    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final DLNAContainer gInstance = new DLNAContainer();

    /**
     * Guarded by the instance lock held by every method that reads or changes it.
     */
    private final List<Device> mDevices = new ArrayList<>();
    private DeviceChangeListener mDeviceChangeListener;

    private DLNAContainer() {
    }

    public static DLNAContainer getInstance() {
        return gInstance;
    }

    /**
     * The first device with a given UDN stays: a later object with the same UDN, in any case, is
     * neither added nor swapped in, and the listener is not called.
     */
    public synchronized void addDevice(Device device) {
        if (!MEDIA_RENDERER.equalsIgnoreCase(device.getDeviceType())) {
            return;
        }
        for (Device d : mDevices) {
            if (device.getUDN().equalsIgnoreCase(d.getUDN())) {
                return;
            }
        }
        mDevices.add(device);
        gDebug.d("Devices add a device" + device.getDeviceType());
        // Called with the lock held, so a listener that blocks holds up other adds and removes.
        if (mDeviceChangeListener != null) {
            mDeviceChangeListener.onDeviceAdded(device);
        }
    }

    public synchronized void removeDevice(Device device) {
        if (!MEDIA_RENDERER.equalsIgnoreCase(device.getDeviceType())) {
            return;
        }
        for (int i = 0; i < mDevices.size(); i++) {
            if (device.getUDN().equalsIgnoreCase(mDevices.get(i).getUDN())) {
                // Only the first match is removed; the loop returns at once, so removing while
                // iterating cannot skip elements.
                mDevices.remove(i);
                gDebug.d("Devices remove a device");
                if (mDeviceChangeListener != null) {
                    // The listener gets the device passed in, which may be another object than the
                    // one stored under that UDN.
                    mDeviceChangeListener.onDeviceRemoved(device);
                }
                return;
            }
        }
    }

    /**
     * Empties the list without calling the listener for the devices it drops.
     */
    public synchronized void clear() {
        mDevices.clear();
    }

    public void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        mDeviceChangeListener = deviceChangeListener;
    }
}
