/*
 * Dialog button handler that answers a WebView geolocation prompt for the stored origin with a
 * denial, and does not ask the callback to retain the choice.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

public final class GeoPermissionDenyListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeoPermissionDenyListener(String origin, GeolocationPermissions.Callback callback) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.invoke(this.origin, false, false);
    }
}
