package app.license.identity;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.prefs.SharedPreferencesHelper;
import app.util2.FormatUtils;

import crypto.CryptoHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvelix.common.ThinkApplication;
import app.logging.Logger2;

import app.billing.PurchaseType;
import app.billing.SkuInfo;

/**
 * Converts license JSON data into {@link SkuInfo} purchase data.
 */
public final class LicenseManager {

    public static final Logger2 LOG = new Logger2(Logger2.createTag(""));

    public static final String licenseSalt = CryptoHelper.decrypt(CryptoHelper.defaultKey, "");

    public final Context context;

    public final String deviceKey;

    public final SharedPreferencesHelper profileStore;



    /**
     * Constructor of `LicenseManager`.
     *
     * @param callback source of the application context
     */
    public LicenseManager(ThinkApplication callback) {



        this.context = callback.getApplicationContext();
        this.profileStore = new SharedPreferencesHelper("LicenseProfile");

        String androidId = FormatUtils.defaultIfEmpty(
                Settings.Secure.getString(context.getContentResolver(), "android_id"),
                "");
        this.deviceKey = androidId + licenseSalt;


    }

    /**
     * Parses a date string inside a License JSON to milliseconds.
     */
    public static long parseDate(String date) {
        if (date == null || TextUtils.isEmpty(date)) return 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            LOG.d("ParseException: ", e);
        }
        return 0;
    }

    /**
     * Parsing JSON into {@link SkuInfo} as JSON representation description.
     */
    public SkuInfo parsePurchaseData(JSONObject json) throws JSONException {
        int licenseType = 0;

        // Determine the license type from the data read from JSON:
        //
        // JSON format:
        //
        // { "type": 1, ... }
        switch (json.getInt("type")) {
            case 1:
                licenseType = 2;
                break;

            case 2:
                licenseType = 1;
                break;
        }

        // No positive license type is detected:
        //
        // This is the case where the data read from JSON doesn't qualify
        // as one of the License types.
        //
        // We will not raise license error, but return a `null` as the
        // platform signals "no purchase is done".
        if (licenseType == 0) {
            LOG.c("Not pro license, return null as PurchaseData, json: " + json);
            return null;
        }

        // Parse Product ID, falling back to the subscription product ID.
        String product_id = json.optString("product_id");
        if (TextUtils.isEmpty(product_id)) {
            product_id = json.optString("subscription_product_id");
        }

        // Prepare JSON Builder to compound License JSON data.
        SkuInfo.JsonParamsBuilder jsonBuilder = new SkuInfo.JsonParamsBuilder();
        JSONObject rawJson = new JSONObject();
        jsonBuilder.json = rawJson;

        // Set License Type.
        jsonBuilder.putString("type", PurchaseType.toApiName(licenseType));

        // Set License Active state
        boolean isActive = !(licenseType == 1 && !json.getBoolean("purchase_state_valid"));
        jsonBuilder.putBoolean("is_active", isActive);

        // Check if we are parsing one-time license
        boolean isOnetime = licenseType == 2;
        jsonBuilder.putBoolean("is_consumable", isOnetime);

        // Check if we are parsing renewable license
        boolean isRenewable = licenseType == 1;
        jsonBuilder.putBoolean("is_renewable", isRenewable);

        // Other JSON constants
        jsonBuilder.putBoolean("is_in_auto_renewing", true);
        jsonBuilder.putBoolean("is_in_free_trial", false);

        // create expire_time which is milliseconds long
        long expires = 0;
        if (licenseType == 1) {
            expires = parseDate(json.getString("end_date"));
        }
        try {
            rawJson.put("expires_timestamp", expires);
        } catch (JSONException e) {
            // This should never happen, because we are creating it
            throw new RuntimeException(e);
        }

        // create begin_time, which has same logic as expire_time
        long created = 0;
        if (licenseType == 1) {
            created = parseDate(json.getString("begin_date"));
        }
        try {
            rawJson.put("purchase_timestamp", created);
        } catch (JSONException e) {
            // This should never happen, because we are creating it
            throw new RuntimeException(e);
        }

        // Apply Product ID from JSON to our `PurchaseData`
        jsonBuilder.putString("", product_id);

        // Set License Group.
        jsonBuilder.putString("sku_group", "default");

        // Other JSON constants 2
        jsonBuilder.putBoolean("is_paused", false);

        jsonBuilder.putString("package_name", context.getPackageName());

        // Return the fully created `PurchaseData` Object
        return new SkuInfo(rawJson);
    }


}
