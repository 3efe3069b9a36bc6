/*
 * Helpers shared by the ad adapters: building an AdError under one fixed domain and reading an ad
 * unit id from a JSON string.
 */
package app.ads.gam;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;

import org.json.JSONException;
import org.json.JSONObject;

public final class GamUtils {
	@NonNull
	public static AdError newAdError(int code, @NonNull String message) {
		return new AdError(code, message, "com.google.ads.mediation.th.googletagmanager.customevent");
	}
	
	public static String parseAdUnitId(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		} else {
			try {
				// A valid object without the key gives optString's empty default rather than null.
				// Null or empty input and malformed JSON both return null.
				return new JSONObject(value).optString("ad_unit_id");
			} catch (JSONException e) {
				Log.e("GamConstants", e.getMessage(), e);
				return null;
			}
		}
	}
}
