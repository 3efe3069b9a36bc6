/*
 * Exception with an integer code and optional JSON payload; getContactInfo reads a contact string
 * from that payload.
 */
package app.api.error;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Error carrying an error code and an optional JSON payload.
 */
public final class LicenseException extends Exception {

    public final int errorCode;
    public JSONObject json;

    public LicenseException(String msg, JSONObject json, int code) {
        super(msg);
        this.errorCode = code;
        this.json = json;
    }

    /**
     * Leaves json null, so getContactInfo on such an instance returns null.
     */
    public LicenseException(int code, Exception cause) {
        super(cause);
        errorCode = code;
    }

    public final String getContactInfo() {
        if (json == null)
            return null;
        String info = json.optString("email", null);
        // An empty or missing email falls back to phone_number; an empty phone also yields null.
        if (TextUtils.isEmpty(info)) {
            info = json.optString("phone_number", null);
        }
        return TextUtils.isEmpty(info) ? null : info;
    }
}
