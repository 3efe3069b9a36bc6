/*
 * Starts Cast route discovery through a GoogleCastController and turns each reported route into a
 * GoogleCastDevice for the detection listener. The controller is created on first use and reused
 * by later startDetection calls and by every device built here.
 */
package com.welvelix.thinkcast.googlecast;

import android.content.Context;
import android.os.Build;

import androidx.mediarouter.media.MediaRouter;

import com.welvelix.common.ThLog;
import com.welvelix.thinkcast.core.CastDeviceDetectionListener;
import com.welvelix.thinkcast.core.CastDeviceDetector;
import com.welvelix.thinkcast.core.DeviceChangeListener;

public class GoogleCastDeviceDetector implements CastDeviceDetector {
    private static final ThLog gDebug = ThLog.createCommonLogger("GoogleCastDeviceDetector");

    private GoogleCastController mController;

    public GoogleCastDeviceDetector() {
    }

    @Override
    public void startDetection(final Context context, final CastDeviceDetectionListener listener) {
        // The controller holds this context for as long as it lives, so the application context is
        // used instead of the caller's.
        Context applicationContext = context.getApplicationContext();
        if (mController == null) {
            mController = new GoogleCastController(applicationContext);
        }

        mController.detect(new DeviceChangeListener() {
            @Override
            public void onDeviceAdded(Object object) {
                gDebug.d("==============> GoogleCastDeviceDetector > onDeviceAdded > device: " + object);
                // The controller reports MediaRouter routes, so the object is cast to RouteInfo.
                GoogleCastDevice device = new GoogleCastDevice(mController, (MediaRouter.RouteInfo) object);
                // On API level 30 and above, a route whose id contains this text is dropped and
                // never reaches the listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (device.getRouteInfo().getId().contains("CastMediaRouteProviderService")) {
                        return;
                    }
                }
                listener.onCastDeviceAdded(device);
            }

            @Override
            public void onDeviceRemoved(Object object) {
                if (mController == null) {
                    return;
                }
                // A fresh device is built for the removed route; receivers match it through
                // equals, which compares route ids.
                listener.onCastDeviceRemoved(new GoogleCastDevice(mController, (MediaRouter.RouteInfo) object));
            }
        });
    }

    @Override
    public void stopDetection() {
    }
}
