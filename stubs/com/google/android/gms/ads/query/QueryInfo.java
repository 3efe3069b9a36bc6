// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

public class QueryInfo {
    @NonNull private final String query;

    QueryInfo(@NonNull String query) {
        this.query = query;
    }

    @NonNull public String getQuery() { return query; }

    /** No SDK: no bidding signals can be made, the callback gets a failure. */
    public static void generate(@NonNull Context context, @NonNull AdFormat format, @NonNull AdRequest request,
                                @NonNull QueryInfoGenerationCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFailure("Google Mobile Ads SDK is not available"));
    }
}
