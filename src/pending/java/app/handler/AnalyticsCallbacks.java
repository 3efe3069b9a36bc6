package app.handler;

import app.license.identity.GoogleIdUtility;
import app.license.identity.LicenseStorage;

import playeranalytics.PlaybackListener;
import listeners.ListenerList;

import com.welvelix.common.AppContext;

/**
 * One class serves three unrelated callback interfaces; each method handles only its own callback.
 */
public final class AnalyticsCallbacks implements GoogleIdUtility.IdCallback, ListenerList.ValueListener, com.facebook.internal.m_2.a_2 {
    @Override
    public final void invoke(Object obj) {
        ((PlaybackListener) obj).getClass();
    }

    @Override
    public final void onResult(GoogleIdUtility.IdInfo idInfo) {
        // Stores the advertising id under "pro_device_id"; a null id is passed through unchanged.
        String str = idInfo.adId;
        LicenseStorage.licensePrefs.putString(AppContext.context, "pro_device_id", str);
    }

    @Override
    public final void e(boolean z) {
        // Only ever sets the flag to true; a false result leaves any earlier value in place.
        if (z) {
            com.facebook.c_2.p = true;
        }
    }
}
