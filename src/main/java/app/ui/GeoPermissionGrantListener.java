/*
 * Dialog button handler that grants a WebView geolocation prompt, first asking for an Android
 * location permission when the app holds neither fine nor coarse location. In that case the
 * WebView callback is parked on the chrome client, and a GeolocationPromptConsumer on
 * requestActivity receives the permission result from its launcher. Otherwise the origin is
 * allowed at once and the WebView is asked to retain the choice.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.view.ThWebView;

import androidx.core.content.ContextCompat;
import app.util2.AppUtils;

public final class GeoPermissionGrantListener implements DialogInterface.OnClickListener {
    public final ThWebView.ChromeClient host;
    public final ThinkActivity activity;
    public final GeolocationPermissions.Callback callback;
    public final ThinkActivity requestActivity;
    public final String origin;

    public GeoPermissionGrantListener(ThWebView.ChromeClient host, ThinkActivity activity, GeolocationPermissions.Callback callback, ThinkActivity requestActivity, String origin) {
        this.host = host;
        this.activity = activity;
        this.callback = callback;
        this.requestActivity = requestActivity;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ThinkActivity act = this.activity;
        // A permission is only requested when neither location permission is granted yet
        String permission = ContextCompat.checkSelfPermission(act, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(act, "android.permission.ACCESS_COARSE_LOCATION") == 0 ? null : false == AppUtils.hasDeclaredPermission(act, "android.permission.ACCESS_COARSE_LOCATION") ? "android.permission.ACCESS_COARSE_LOCATION" : "android.permission.ACCESS_FINE_LOCATION";
        if (permission != null) {
            // The callback must be stored before launching, because the result is handled later by
            // GeolocationPromptConsumer and not here; the early return leaves the WebView prompt
            // unanswered until that result comes back.
            this.host.pendingGeolocationCallback = this.callback;
            ThinkActivity target = this.requestActivity;
            GeolocationPromptConsumer geolocationPromptConsumer = new GeolocationPromptConsumer(this.host, this.origin);
            target.permissionResultCallback = geolocationPromptConsumer;
            target.permissionLauncher.launch(permission, null);
            return;
        }
        this.callback.invoke(this.origin, true, true);
    }
}
