/*
 * Discovers Cast routes through a single lazily created CastController. Each detection run reports
 * the matching routes the MediaRouter already knows, then registers a fresh RouteCallback so that
 * later added or changed routes reach the same DeviceAddedListener. stopDetection unregisters that
 * callback, and the controller is kept for later runs.
 */
package cast;

import android.content.Context;

import java.util.ArrayList;

import com.welvelix.thinkcast.core.CastDeviceDetectionListener;
import app.logging.Logger2;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.MediaRouter.RouteInfo;

import java.util.List;

public final class CastDeviceDetector implements com.welvelix.thinkcast.core.CastDeviceDetector {

    public static final Logger2 LOG = new Logger2("GoogleCastDeviceDetector");

    public CastController controller;

    @Override
    public void startDetection(Context context, CastDeviceDetectionListener listener) {
        // The controller is built on the application context, not on the passed one.
        Context appContext = context.getApplicationContext();
        // Created only on the first detection and reused by every later one.
        if (this.controller == null) {
            this.controller = new CastController(appContext);
        }

        CastController castController = this.controller;
        DeviceAddedListener deviceListener = new DeviceAddedListener(this, listener);
        MediaRouteSelector mediaRouteSelector = castController.mediaRouteSelector;
        Context controllerContext = castController.context;
        // Removes the callback from an earlier run, so that repeated startDetection calls leave
        // only one callback registered.
        if (castController.routeCallback != null) {
            MediaRouter.getInstance(controllerContext).removeCallback(castController.routeCallback);
        }

        // Routes already known are reported before the callback is added, since the callback only
        // sees later changes.
        List<RouteInfo> routes = MediaRouter.getInstance(controllerContext).getRoutes();
        for (RouteInfo route : routes) {
            if (route.matchesSelector(mediaRouteSelector)) {
                deviceListener.onDeviceAdded(route);
                CastController.LOG.info("==============> GoogleCastController > detect > add device in loop: " + route);
            }
        }
        castController.routeCallback = new RouteCallback(deviceListener);
        MediaRouter.getInstance(controllerContext).addCallback(mediaRouteSelector, castController.routeCallback, 4);
    }

    @Override
    public void stopDetection() {
        // The field is set to null after removal, so a later start or stop does not remove the
        // same callback again.
        if (this.controller != null && this.controller.routeCallback != null) {
            MediaRouter.getInstance(this.controller.context).removeCallback(this.controller.routeCallback);
            this.controller.routeCallback = null;
        }
    }
}
