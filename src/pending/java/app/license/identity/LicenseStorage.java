package app.license.identity;

import android.provider.Settings;

import app.prefs.SharedPreferencesHelper;
import app.util2.FormatUtils;

import crypto.CryptoHelper;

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
        String licenseSalt = CryptoHelper.decrypt(CryptoHelper.defaultKey, "");
        String androidId = FormatUtils.defaultIfEmpty(
                Settings.Secure.getString(AppContext.context.getContentResolver(), "android_id"),
                "");
        licenseKey = androidId + licenseSalt;
    }

    public static String loadPurchaseData(String storageKey) {
        String key = "purchase_data_" + storageKey;
        String data = licensePrefs.getString(AppContext.context, key, null);
        return data != null ? CryptoHelper.decrypt(licenseKey, data) : null;
    }
}
