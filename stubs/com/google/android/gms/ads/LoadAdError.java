// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LoadAdError extends AdError {
    @Nullable private final ResponseInfo responseInfo;

    public LoadAdError(int code, @NonNull String message, @NonNull String domain, @Nullable AdError cause,
                       @Nullable ResponseInfo responseInfo) {
        super(code, message, domain, cause);
        this.responseInfo = responseInfo;
    }

    @Nullable public ResponseInfo getResponseInfo() { return responseInfo; }

    /** The error every stand-in load ends with: there is no ad SDK here to serve one. */
    static LoadAdError noSdk() {
        return new LoadAdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Google Mobile Ads SDK is not available",
                "com.google.android.gms.ads", null, null);
    }
}
