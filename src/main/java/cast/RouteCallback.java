/*
 * Installed by CastDeviceDetector.startDetection on the MediaRouter with the controller's
 * selector. An added route and a changed route both go through DeviceAddedListener.onDeviceAdded.
 * As a result, a route that changes state is reported to the detection listener again, once per
 * change, as a new device.
 */
package cast;

import androidx.annotation.NonNull;

import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.MediaRouter.RouteInfo;

/**
 * Forwards added and changed routes to discovery, while removed routes are only logged.
 */
public final class RouteCallback extends MediaRouter.Callback {

    public final DeviceAddedListener deviceListener;

    public RouteCallback(DeviceAddedListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    @Override
    public void onRouteAdded(@NonNull MediaRouter router, @NonNull RouteInfo route) {
        deviceListener.onDeviceAdded(route);
        CastController.LOG.info("==============> GoogleCastController > onRouteAdded > ");
    }

    @Override
    public void onRouteChanged(@NonNull MediaRouter router, @NonNull RouteInfo route) {
        // The device is reported again on every change, so the listener can receive the same route
        // many times.
        deviceListener.onDeviceAdded(route);
        CastController.LOG.info("==============> GoogleCastController > onRouteChanged > add device in onRouteChanged: " + route);
        CastController.LOG.info("==============> GoogleCastController > onRouteChanged > state: " + route.getConnectionState());
    }

    @Override
    public void onRouteRemoved(@NonNull MediaRouter router, @NonNull RouteInfo route) {
        CastController.LOG.info("==============> GoogleCastController > onRouteRemoved > onCastFailed");
    }
}
