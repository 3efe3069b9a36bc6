package app.handler;

import app.license.identity.GoogleIdUtility;
import app.license.identity.LicenseStorage;

import listeners.ListenerList;

import com.welvelix.common.AppContext;

/**
 * One class serves two unrelated callback interfaces; each method handles only its own callback.
 */
public final class AnalyticsCallbacks implements GoogleIdUtility.IdCallback, ListenerList.ValueListener {
    @Override
    public final void invoke(Object listener) {
        // Only a null check: a null listener throws.
        listener.getClass();
    }

    @Override
    public final void onResult(GoogleIdUtility.IdInfo idInfo) {
        // Stores the advertising id under "pro_device_id"; a null id is passed through unchanged.
        String str = idInfo.adId;
        LicenseStorage.licensePrefs.putString(AppContext.context, "pro_device_id", str);
    }
}
