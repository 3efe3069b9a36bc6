/*
 * Receives the control point's discovery callbacks and keeps DeviceRegistry in step with them.
 * Only MediaRenderer:1 devices are considered, and devices are matched by UDN ignoring case. The
 * registry listener hears about each actual addition or removal. Both callbacks hold the registry
 * lock for the whole update, including the listener call, so listener code runs while the lock is
 * held.
 */
package dlna.control;

import android.util.Log;

import com.welvelix.thinkcast.core.DeviceChangeListener;

import org.cybergarage.upnp.Device;

public final class DlnaListener implements org.cybergarage.upnp.device.DeviceChangeListener {

    /**
     * 移除设备
     */
    @Override
    public final void deviceRemoved(final Device device) { // device 表示要移除的设备
        DlnaThread.LOG.debug("control point remove a device");
        synchronized (DeviceRegistry.INSTANCE) {
            // 过滤出有效设备
            final String deviceType = device.getDeviceType();
            final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
            // A removal callback for any other device type returns before it touches the list or
            // the listener.
            if (!MEDIA_RENDERER.equalsIgnoreCase(deviceType)) return;
            // 移除设备
            DeviceRegistry registry = DeviceRegistry.INSTANCE;
            for (int i = 0, size = registry.devices.size(); i < size; i++) {
                Device dev = registry.devices.get(i);
                String udn = dev.getUDN();
                if (device.getUDN().equalsIgnoreCase(udn)) {
                    // The return right after the removal stops the loop from continuing with the
                    // cached size over a shorter list; at most one entry is removed per call.
                    registry.devices.remove(i);
                    Log.d("DLNAContainer", "Devices remove a device");
                    // 通知listener设备移除
                    final DeviceChangeListener obj = registry.listener;
                    if (obj != null) {
                        // The listener receives the incoming device object, not the registry entry
                        // that was just removed.
                        obj.onDeviceRemoved(device);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final void deviceAdded(Device device) { // device 表示发现的设备
        DlnaThread.LOG.debug("control point add a device..."
                + device.getDeviceType()
                + device.getFriendlyName());

        synchronized (DeviceRegistry.INSTANCE) {
            // 过滤出有效设备
            final String deviceTypeValue = device.getDeviceType();
            final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
            if (!MEDIA_RENDERER.equalsIgnoreCase(deviceTypeValue)) return;
            // 添加设备
            DeviceRegistry registry = DeviceRegistry.INSTANCE;
            for (int i = 0, size = registry.devices.size(); i < size; i++) {
                Device device1 = registry.devices.get(i);
                String udn = device1.getUDN();
                // A UDN that is already present ends the call with no list change and no
                // notification, so repeated discovery of one device leaves a single entry.
                if (device.getUDN().equalsIgnoreCase(udn)) return;
            }
            registry.devices.add(device);
            Log.d("DLNAContainer", "Devices add a device"
                    + device.getDeviceType());
            // 通知client设备添加
            DeviceChangeListener deviceChangeListener = registry.listener;
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceAdded(device);
            }
        }
    }
}
