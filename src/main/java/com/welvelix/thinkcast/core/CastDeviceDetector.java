/*
 * Starts and stops discovery of cast devices, reporting each one to a detection listener.
 */
package com.welvelix.thinkcast.core;

import android.content.Context;

public interface CastDeviceDetector {
    void startDetection(Context context, CastDeviceDetectionListener listener);

    void stopDetection();
}
