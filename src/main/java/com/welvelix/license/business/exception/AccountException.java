/*
 * Checked exception for account operations that carries an optional numeric error code and extra
 * JSON data alongside the message.
 */
package com.welvelix.license.business.exception;

import org.json.JSONObject;

public class AccountException extends Exception {

    /**
     * Known server error codes that callers compare against getErrorCode().
     */
    public static final int ERROR_USER_TOKEN_INVALID = 400102;
    public static final int ERROR_EMAIL_BIND_TOO_MUCH = 400108;
    public static final int ERROR_EMAIL_VERIFY_CODE_INVALID = 400000;

    private static final long serialVersionUID = 475022994858770424L;
    /**
     * Stays -1 when a constructor without an error code is used, so -1 means no code was given.
     */
    private int mErrorCode = -1;
    private JSONObject mExtra;

    public AccountException(String message, int errorCode, JSONObject extra) {
        super(message);
        this.mErrorCode = errorCode;
        this.mExtra = extra;
    }

    public AccountException(String message, int errorCode) {
        this(message, errorCode, (JSONObject) null);
    }

    public AccountException(String message) {
        super(message);
    }

    public AccountException(String message, Exception e) {
        super(message, e);
    }

    public AccountException(String message, Exception e, int errorCode) {
        super(message, e);
        mErrorCode = errorCode;
    }

    public AccountException(Exception e) {
        super(e);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Only the (message, errorCode, extra) constructor sets this; every other constructor leaves
     * it null.
     */
    public JSONObject getExtra() {
        return mExtra;
    }
}
