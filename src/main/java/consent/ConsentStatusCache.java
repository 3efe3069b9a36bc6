/*
 * Reads the cached consent status name back from th_ump_config and turns it into the same 1-based
 * code that mapConsentStatus produces.
 */
package consent;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.SharedPreferencesHelper;

public final class ConsentStatusCache {
    public static final SharedPreferencesHelper prefs = new SharedPreferencesHelper("th_ump_config");

    public static int getLastConsentStatus(Context context) {
        String prefValue = prefs.getString(context, "last_consent_status", null);
        if (!TextUtils.isEmpty(prefValue)) {
            switch (prefValue) {
                case "NotRequired":
                    return 2;
                case "Obtained":
                    return 4;
                case "Required":
                    return 3;
            }
        }
        // A missing, empty or unrecognised name gives 1, the code that mapConsentStatus gives for
        // a raw status it does not map.
        return 1;
    }
}
