/*
 * Unregisters a MediaRouter callback when the dialog it is attached to is dismissed, so the router
 * stops calling that callback once the dialog closes.
 */
package cast.route;

import android.content.DialogInterface;

import androidx.mediarouter.media.MediaRouter;

public final class DismissRouteListener implements DialogInterface.OnDismissListener {

    public final MediaRouter router;
    public final NoOpRouteCallback callback;

    public DismissRouteListener(final MediaRouter router, final NoOpRouteCallback callback) {
        this.router = router;
        this.callback = callback;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        router.removeCallback(callback);
    }
}
