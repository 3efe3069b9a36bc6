// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.List;

public final class ResponseInfo {
    @Nullable private final String responseId;
    @NonNull private final List<AdapterResponseInfo> adapterResponses;
    @Nullable private final AdapterResponseInfo loadedAdapterResponseInfo;
    /**
     * Extras are always this one empty Bundle, and nothing in the stub fills it; the SDK's
     * ResponseInfo returns the extras that came with the ad response.
     */
    @NonNull private final Bundle responseExtras = new Bundle();

    public ResponseInfo(@Nullable String responseId, @NonNull List<AdapterResponseInfo> adapterResponses,
                        @Nullable AdapterResponseInfo loadedAdapterResponseInfo) {
        this.responseId = responseId;
        this.adapterResponses = adapterResponses;
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    @Nullable public String getResponseId() { return responseId; }

    @Nullable
    public String getMediationAdapterClassName() {
        return loadedAdapterResponseInfo == null ? null : loadedAdapterResponseInfo.getAdapterClassName();
    }

    @NonNull public List<AdapterResponseInfo> getAdapterResponses() { return adapterResponses; }
    @Nullable public AdapterResponseInfo getLoadedAdapterResponseInfo() { return loadedAdapterResponseInfo; }
    @NonNull public Bundle getResponseExtras() { return responseExtras; }

    @NonNull @Override
    public String toString() {
        return "{ Response ID: " + responseId + ", Mediation Adapter Class Name: " + getMediationAdapterClassName()
                + ", Adapter Responses: " + adapterResponses + " }";
    }
}
