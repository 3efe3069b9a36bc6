/*
 * Converts each discovered route into a ChromecastDevice on the detector's controller and passes
 * it to the detection listener, unless the filter below applies.
 */
package cast;

import android.os.Build;

import com.welvelix.thinkcast.core.CastDeviceDetectionListener;

import androidx.mediarouter.media.MediaRouter.RouteInfo;

public final class DeviceAddedListener {

    public final CastDeviceDetector detector;
    public final CastDeviceDetectionListener listener;

    public DeviceAddedListener(CastDeviceDetector detector, CastDeviceDetectionListener listener) {
        this.detector = detector;
        this.listener = listener;
    }

    /**
     * Takes Object and casts it to RouteInfo, so any other type throws ClassCastException. Both
     * the initial scan and RouteCallback call this method.
     */
    public void onDeviceAdded(Object route) {
        CastDeviceDetector.LOG.info("==============> GoogleCastDeviceDetector > onDeviceAdded > device: " + route);
        RouteInfo routeInfo = (RouteInfo) route;
        ChromecastDevice device = new ChromecastDevice(detector.controller, routeInfo);
        // From API 30 on, routes published by the Cast route provider service are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && routeInfo.getId().contains("CastMediaRouteProviderService")) {
            return;
        }
        listener.onCastDeviceAdded(device);
    }
}
