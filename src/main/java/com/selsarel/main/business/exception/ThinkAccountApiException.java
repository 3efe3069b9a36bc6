/*
 * Defines a checked exception for account API failures that carries an integer error code and an
 * optional JSON object with extra detail. The 400xxx constants are grouped by key/token, email and
 * phone verification, license, order and payment, Play purchase and Alipay, and the CLIENT_
 * constants use a separate 10xxx range. Callers read the code with getErrorCode and can test it
 * with isUserTokenInvalidErrro to see whether it belongs to the key/token group.
 */
package com.selsarel.main.business.exception;

import org.json.JSONObject;

public class ThinkAccountApiException extends Exception {

    public static final int ERROR_USER_KEY_INVALID = 400100;
    public static final int ERROR_USER_KEY_REJECTED = 400101;
    public static final int ERROR_USER_TOKEN_INVALID = 400102;
    public static final int ERROR_USER_PASSWD_INVALID = 400103;

    public static final int ERROR_EMAIL_BIND_TOO_MUCH = 400108;
    public static final int ERROR_EMAIL_VERIFY_CODE_INVALID = 400109;
    public static final int ERROR_PHONE_VERIFY_CODE_INVALID = 400110;


    public static final int ERROR_LICENSE_PLAY_PRO_KEY_BIND_ACCOUNT_EXIST = 400903;
    public static final int ERROR_LICENSE_PLAY_PRO_KEY_NOT_BIND = 400904;
    public static final int ERROR_LICENSE_TRIAL_ALREADY_CREATED = 400905;

    public static final int ERROR_ORDER_CREATE_ALREADY_PURCHASED = 400507;
    public static final int ERROR_PAY_STATUS_NOT_COMPLETED = 400506;
    public static final int ERROR_PAY_ORDER_PRICE_INVALID = 400505;

    public static final int ERROR_PLAY_PURCHASE_TOKEN_INVALID = 400906;
    public static final int ERROR_PLAY_PURCHASE_TOKEN_BIND_WITH_OTHER_ACCOUNT = 400907;
    public static final int ERROR_PLAY_PURCHASE_SUBSCRIPTION_EXPIRE = 400908;

    public static final int ERROR_ALIPAY_PAY_ORDER_ID_INVALID = 400803;

    public static final int CLIENT_ERROR_LICENSE_SIGNATURE_INVALID = 10101;
    public static final int CLIENT_ERROR_LICENSE_FORMAT_INVALID = 10102;
    public static final int CLIENT_ERROR_EMALIL_NOT_VERIFIED = 10103;


    private static final long serialVersionUID = 475022994858770424L;

    /**
     * Stays -1 when one of the constructors that takes no error code is used (message only, cause
     * only, or message plus cause).
     */
    private int mErrorCode = -1;
    /**
     * Non-null only when the three-argument constructor is given a non-null object; every other
     * constructor leaves it null.
     */
    private JSONObject mExtra;

    public ThinkAccountApiException(String msg, int errorCode) {
        // Delegates with a null extra, so getExtra returns null for exceptions built this way.
        this(msg, errorCode, null);
    }

    public ThinkAccountApiException(String msg, int errorCode, JSONObject extra) {
        super(msg);
        mErrorCode = errorCode;
        mExtra = extra;
    }

    public ThinkAccountApiException(String msg) {
        super(msg);
    }

    public ThinkAccountApiException(Exception cause) {
        super(cause);
    }

    public ThinkAccountApiException(String msg, Exception cause) {
        super(msg, cause);
    }

    public ThinkAccountApiException(String msg, Exception cause, int errorCode) {
        super(msg, cause);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public JSONObject getExtra() {
        return mExtra;
    }

    /**
     * Returns true only for 400100, 400101 and 400102; the password code 400103 and all the other
     * codes give false.
     */
    public static boolean isUserTokenInvalidErrro(int errorCode) {
        return errorCode == ERROR_USER_KEY_INVALID
                || errorCode == ERROR_USER_KEY_REJECTED
                || errorCode == ERROR_USER_TOKEN_INVALID;
    }
}
