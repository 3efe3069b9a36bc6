/*
 * Shared helpers for the adapters: the adapter error codes and error domain, the server-parameter
 * key, and extraction of the ad unit id from that parameter's JSON.
 */
package com.google.ads.mediation.thgoogleadmanager;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

class GamUtils {

    public static final int ERROR_CONTEXT_NOT_ACTIVITY = 201;
    public static final int ERROR_AD_UNIT_ID_EMPTY = 202;

    public static final String AD_CONFIGURATION_KEY_PARAMETER = "parameter";

    public static final String GAM_ADAPTER_ERROR_DOMAIN = "com.google.ads.mediation.th.googletagmanager.customevent";

    private static final String KEY_AD_UNIT_ID = "ad_unit_id";

    private static final String TAG = "GamConstants";

    public GamUtils() {}

    /**
     * Source-retained IntDef, so lint limits createAdapterError codes to 201 and 202 without any
     * runtime cost.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ERROR_CONTEXT_NOT_ACTIVITY,
            ERROR_AD_UNIT_ID_EMPTY
    })
    public @interface AdapterError {}

    @NonNull
    public static AdError createAdapterError(@AdapterError int errorCode, @NonNull String message) {
        return new AdError(errorCode, message, GAM_ADAPTER_ERROR_DOMAIN);
    }

    /**
     * Returns null for null or empty input and for text that is not JSON, logging the parse error.
     * optString returns "" when the key is missing, so {"x":1} yields "".
     */
    public static String getAdUnitId(String sdkParameter) {
        if(TextUtils.isEmpty(sdkParameter)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(sdkParameter);
            return jsonObject.optString(KEY_AD_UNIT_ID);
        } catch (JSONException exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }

        return null;
    }
}
