// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AdapterResponseInfo {
    @NonNull private final String adapterClassName;
    private final long latencyMillis;
    @Nullable private final AdError adError;
    @NonNull private final String adSourceName;
    @NonNull private final String adSourceId;
    @NonNull private final String adSourceInstanceName;
    @NonNull private final String adSourceInstanceId;

    public AdapterResponseInfo(@NonNull String adapterClassName, long latencyMillis, @Nullable AdError adError,
                               @NonNull String adSourceName, @NonNull String adSourceId,
                               @NonNull String adSourceInstanceName, @NonNull String adSourceInstanceId) {
        this.adapterClassName = adapterClassName;
        this.latencyMillis = latencyMillis;
        this.adError = adError;
        this.adSourceName = adSourceName;
        this.adSourceId = adSourceId;
        this.adSourceInstanceName = adSourceInstanceName;
        this.adSourceInstanceId = adSourceInstanceId;
    }

    @NonNull public String getAdapterClassName() { return adapterClassName; }
    public long getLatencyMillis() { return latencyMillis; }
    @Nullable public AdError getAdError() { return adError; }
    @NonNull public String getAdSourceName() { return adSourceName; }
    @NonNull public String getAdSourceId() { return adSourceId; }
    @NonNull public String getAdSourceInstanceName() { return adSourceInstanceName; }
    @NonNull public String getAdSourceInstanceId() { return adSourceInstanceId; }

    @NonNull @Override
    public String toString() {
        // This stub returns a plain braced line with the adapter, latency, ad source and error,
        // unlike the SDK, whose toString gives the adapter response as indented JSON text.
        return "{ Adapter: " + adapterClassName + ", Latency: " + latencyMillis + ", Ad Source: " + adSourceName
                + ", Error: " + (adError == null ? "null" : adError.toString()) + " }";
    }
}
