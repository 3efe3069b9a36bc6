/*
 * Reads purchase data from the license_config preferences and decrypts it. The key is built once,
 * when the class loads: the device's android_id, or an empty string if that is missing, followed
 * by a value decrypted with the default key.
 */
package app.license.identity;

import android.provider.Settings;

import app.prefs.SharedPreferencesHelper;
import app.util2.FormatUtils;

import com.welvelix.common.security.ThinkSecurity;

import com.welvelix.common.AppContext;

/**
 * Handles storage and read operation of License data
 */
public final class LicenseStorage {
    public static final SharedPreferencesHelper licensePrefs =
            new SharedPreferencesHelper("license_config");

    public static final String licenseKey;

    static {
        // Key used to decrypt the stored purchase data.
        String licenseSalt = ThinkSecurity.decryptWithDefaultKey("");
        String androidId = FormatUtils.defaultIfEmpty(
                Settings.Secure.getString(AppContext.context.getContentResolver(), "android_id"),
                "");
        licenseKey = androidId + licenseSalt;
    }

    public static String loadPurchaseData(String storageKey) {
        String key = "purchase_data_" + storageKey;
        String data = licensePrefs.getString(AppContext.context, key, null);
        // A missing entry returns null without decrypting. Entries are stored under
        // "purchase_data_" followed by the given storage key.
        return data != null ? ThinkSecurity.decrypt(licenseKey, data) : null;
    }
}
