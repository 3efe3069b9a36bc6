// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdError {
    public static final String UNDEFINED_DOMAIN = "undefined";
    private final int code;
    @NonNull private final String message;
    @NonNull private final String domain;
    @Nullable private final AdError cause;

    public AdError(int code, @NonNull String message, @NonNull String domain) {
        this(code, message, domain, null);
    }

    public AdError(int code, @NonNull String message, @NonNull String domain, @Nullable AdError cause) {
        this.code = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
    }

    public int getCode() { return code; }
    @NonNull public String getMessage() { return message; }
    @NonNull public String getDomain() { return domain; }
    @Nullable public AdError getCause() { return cause; }

    /**
     * Unlike the SDK, whose toString gives the fields as indented JSON, this stub builds a plain
     * string of the same four fields.
     */
    @NonNull @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain
                + ", Cause: " + (cause == null ? "null" : cause.toString()) + " }";
    }
}
