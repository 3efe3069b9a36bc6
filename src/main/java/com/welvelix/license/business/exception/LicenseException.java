/*
 * Checked exception for license operations with an error code and optional response data.
 * getBoundAccount pulls an already-bound email or phone number out of that data, using the account
 * JSON keys from ThinkAccountInfo.
 */
package com.welvelix.license.business.exception;

import android.text.TextUtils;

import com.welvelix.license.business.account.model.ThinkAccountInfo;

import org.json.JSONObject;

public class LicenseException extends Exception {

    /**
     * Error codes compared against getErrorCode(); ERROR_UNKNOWN is also the value kept when a
     * constructor takes no code.
     */
    public static final int ERROR_NETWORK_ERROR = 1000;
    public static final int ERROR_INVALID_JSON = 1001;
    public static final int ERROR_PURCHASE_TOKEN_INVALID = 400906;
    public static final int ERROR_PURCHASE_TOKEN_ALREADY_BOUND = 400907;
    public static final int ERROR_USER_TOKEN_INVALID = 422001;
    public static final int ERROR_UNKNOWN = -1;

    private int mErrorCode = ERROR_UNKNOWN;
    /**
     * Set only by the (message, errorCode, data) constructor; the other constructors leave it
     * null, and getBoundAccount then returns null.
     */
    private JSONObject mData;

    public JSONObject getData() {
        return mData;
    }

    public LicenseException(String message, int errorCode, JSONObject data) {
        super(message);
        this.mErrorCode = errorCode;
        this.mData = data;
    }

    public LicenseException(String message, int errorCode) {
        this(message, errorCode, (JSONObject) null);
    }

    public LicenseException(String message) {
        super(message);
    }

    public LicenseException(String message, Exception cause) {
        super(message, cause);
    }

    public LicenseException(String message, int errorCode, Exception cause) {
        super(message, cause);
        this.mErrorCode = errorCode;
    }

    public LicenseException(int errorCode, Exception cause) {
        super(cause);
        this.mErrorCode = errorCode;
    }

    public LicenseException(Exception e) {
        super(e);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getBoundAccount(){
        JSONObject json = getData();
        if (json  == null)
            return null;

        // optString with a null fallback returns null for a missing key. Email is tried first, and
        // the phone number only when the email is null or empty, so a record that has both returns
        // the email.
        String boundAccount = json.optString(ThinkAccountInfo.JSON_KEY_USER_EMAIL, null);
        if (TextUtils.isEmpty(boundAccount)) {
            boundAccount = json.optString(ThinkAccountInfo.JSON_KEY_USER_PHONE_NUMBER, null);
        }

        if (!TextUtils.isEmpty(boundAccount)) {
            return boundAccount;
        }

        return null;
    }
}
