// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;

public class MediationAdConfiguration {
    @NonNull private final Context context;
    @NonNull private final Bundle serverParameters;
    @NonNull private final Bundle mediationExtras;
    @NonNull private final String bidResponse;

    public MediationAdConfiguration(@NonNull Context context, @NonNull String bidResponse,
                                    @NonNull Bundle serverParameters, @NonNull Bundle mediationExtras) {
        this.context = context;
        this.bidResponse = bidResponse;
        this.serverParameters = serverParameters;
        this.mediationExtras = mediationExtras;
    }

    @NonNull public Context getContext() { return context; }
    @NonNull public Bundle getServerParameters() { return serverParameters; }
    @NonNull public Bundle getMediationExtras() { return mediationExtras; }
    @NonNull public String getBidResponse() { return bidResponse; }
}
