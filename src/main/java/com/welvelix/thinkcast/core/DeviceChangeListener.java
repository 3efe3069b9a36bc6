/*
 * Untyped add and remove callbacks for discovered devices; the receiver casts the object to its
 * device type.
 */
package com.welvelix.thinkcast.core;

public interface DeviceChangeListener {
    void onDeviceAdded(Object object);
    void onDeviceRemoved(Object object);
}
