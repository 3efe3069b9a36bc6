/*
 * Reads a license record stored by older app versions and converts it to PurchaseData. The record
 * lives under one key of the LicenseProfile preference file and is encrypted with a key made of
 * the device's Android ID plus a constant decrypted once at class load.
 * getPurchaseDataByLegacyLicenseInfo reads, decrypts, parses the JSON and maps it, returning null
 * at any failed step. clear wipes the whole preference file, not just the legacy key.
 */
package com.welvelix.license.business.license;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.license.business.model.PurchaseData;
import com.welvelix.license.business.model.SkuType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老版本遗留数据
 */
public class LegacyLicenseDataProvider {
    private static final ThLog gDebug = ThLog.createCommonLogger(
            ThLog.getDecryptedLogTag("3307060A342B1F040A01173A2419091B1D0B330B1315"));
    private static final String CONFIG_FILE_NAME = "LicenseProfile";
    /**
     * 老版本名字为 LicenseInfo
     */
    private static final String CFG_KEY_LICENSE_INFO = "LicenseInfo";
    /**
     * Set in the static block, so it is ready before any constructor builds the encryption key.
     */
    private static final String CONFIG_KEY_POSTFIX;
    private static final String JSON_KEY_LICENSE_TYPE = "type";
    private static final String JSON_KEY_LICENSE_PRODUCT_ID = "product_id";
    private static final String JSON_KEY_LICENSE_LEGACY_SUBSCRIPTION_PRODUCT_ID = "subscription_product_id";
    private static final String JSON_KEY_LICENSE_BEGIN_DATE = "begin_date";
    private static final String JSON_KEY_LICENSE_END_DATE = "end_date";
    private static final String JSON_KEY_LICENSE_PURCHASE_STATE_VALID = "purchase_state_valid";

    static {
        CONFIG_KEY_POSTFIX = ThinkSecurity.decryptWithDefaultKey("374244887599FAE6F0B212150B6E0F7B40E7846035AF71D4");
    }

    private final Context mAppContext;
    private final ConfigProxy mConfigProxy;
    /**
     * The Android ID, guarded against null by StringUtils.nonNullString, followed by
     * CONFIG_KEY_POSTFIX.
     */
    private final String mProfileEncryptKey;

    public LegacyLicenseDataProvider(Context context) {
        mAppContext = context.getApplicationContext();
        mConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);
        String androidId = StringUtils.nonNullString(AndroidUtils.getAndroidId(mAppContext));
        mProfileEncryptKey = androidId + CONFIG_KEY_POSTFIX;
    }

    public PurchaseData getPurchaseDataByLegacyLicenseInfo() {
        String encryptedLicenseInfoJson = mConfigProxy.getValue(mAppContext, CFG_KEY_LICENSE_INFO, null);
        if (encryptedLicenseInfoJson == null) {
            return null;
        }

        // A null result from decryption is treated like a missing value.
        String licenseInfoJson = decryptedCfgKeyValue(encryptedLicenseInfoJson);
        if (licenseInfoJson == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(licenseInfoJson);
            // A JSONException from parsing, or from a required key missing in the mapper, is
            // logged and turned into null.
            return parseLicenseInfoOfLicenseJson(jsonObject);
        } catch (JSONException e) {
            gDebug.e(e);
        }
        return null;
    }

    public void clear() {
        mConfigProxy.clearData(mAppContext);
    }

    @Nullable
    private PurchaseData parseLicenseInfoOfLicenseJson(JSONObject licenseJson) throws JSONException {
        if (licenseJson == null) {
            return null;
        }
        // Type 1 maps to IAP and type 2 to SUBS; any other value, such as 0, is a non-paid
        // license. A missing type key throws JSONException.
        int licenseTypeInt = licenseJson.getInt(JSON_KEY_LICENSE_TYPE);
        SkuType skuType = null;
        if (licenseTypeInt == 1) {
            skuType = SkuType.IAP;
        } else if (licenseTypeInt == 2) {
            skuType = SkuType.SUBS;
        }

        // 非付费版本，返回 null
        if (skuType == null) {
            gDebug.d("Not pro license, return null as PurchaseData, json: " + licenseJson);
            return null;
        }

        // 尝试读取新版数据字段
        String skuId = licenseJson.optString(JSON_KEY_LICENSE_PRODUCT_ID);
        // If product_id is absent or empty, the older subscription_product_id key is used; if both
        // are missing, the id stays empty.
        if (TextUtils.isEmpty(skuId)) {
            skuId = licenseJson.optString(JSON_KEY_LICENSE_LEGACY_SUBSCRIPTION_PRODUCT_ID);
        }

        // Only SUBS records read purchase_state_valid, begin_date and end_date, so those keys must
        // be present or getBoolean and getString throw. IAP records are always active and
        // consumable with zero timestamps. Every record gets auto-renewing true, free trial and
        // pause false, and the group SKU_GROUP_DEFAULT.
        return new PurchaseData.Builder()
                .purchaseType(skuType)
                .isActive(skuType != SkuType.SUBS || licenseJson.getBoolean(JSON_KEY_LICENSE_PURCHASE_STATE_VALID))
                .isConsumable(skuType == SkuType.IAP)
                .isRenewable(skuType == SkuType.SUBS)
                .isInAutoRenewing(true)
                .isInFreeTrial(false)
                .expireTimestamp(skuType == SkuType.SUBS ? parseLicenseDatetimeString(licenseJson.getString(JSON_KEY_LICENSE_END_DATE)) : 0)
                .purchaseTimestamp(skuType == SkuType.SUBS ? parseLicenseDatetimeString(licenseJson.getString(JSON_KEY_LICENSE_BEGIN_DATE)) : 0)
                .skuId(skuId)
                .skuGroup(LicenseConstants.SKU_GROUP_DEFAULT)
                .isPaused(false)
                .packageName(mAppContext.getPackageName())
                .build();
    }

    /**
     * Parses the legacy format in the device's default time zone with a US locale; null, empty or
     * unparseable text gives 0.
     */
    private static long parseLicenseDatetimeString(String datetimeString) {
        if (datetimeString == null || TextUtils.isEmpty(datetimeString)) {
            return 0;
        }

        final String DATE_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe.
        DateFormat df = new SimpleDateFormat(DATE_FORMAT_STR, Locale.US);
        try {
            return df.parse(datetimeString).getTime();
        } catch (ParseException e) {
            gDebug.e("ParseException: ", e);
        }
        return 0;
    }

    private String decryptedCfgKeyValue(String cfgKeyValue) {
        return ThinkSecurity.decrypt(mProfileEncryptKey, cfgKeyValue);
    }
}
