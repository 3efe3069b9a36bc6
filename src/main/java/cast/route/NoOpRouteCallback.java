/*
 * MediaRouter callback that ignores route selection in both its two- and three-argument forms;
 * every other event is left to MediaRouter.Callback's own handling.
 */
package cast.route;

import androidx.annotation.NonNull;
import androidx.mediarouter.media.MediaRouter;

public final class NoOpRouteCallback extends MediaRouter.Callback {
    @Override
    public void onRouteSelected(@NonNull final MediaRouter router, @NonNull final MediaRouter.RouteInfo info) {
        // do nothing
    }

    @Override
    public void onRouteSelected(@NonNull final MediaRouter router, @NonNull final MediaRouter.RouteInfo info, final int reason) {
        // do nothing
    }
}
