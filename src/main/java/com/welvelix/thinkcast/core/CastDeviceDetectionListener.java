/*
 * Callback pair that a detector fires as cast devices appear and disappear.
 */
package com.welvelix.thinkcast.core;

public interface CastDeviceDetectionListener {
    void onCastDeviceAdded(CastDevice castDevice);

    void onCastDeviceRemoved(CastDevice castDevice);
}
