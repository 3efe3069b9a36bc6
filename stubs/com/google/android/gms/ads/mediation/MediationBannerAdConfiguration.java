// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.gms.ads.AdSize;

public class MediationBannerAdConfiguration extends MediationAdConfiguration {
    @NonNull private final AdSize adSize;

    public MediationBannerAdConfiguration(@NonNull Context context, @NonNull String bidResponse,
                                          @NonNull Bundle serverParameters, @NonNull Bundle mediationExtras,
                                          @NonNull AdSize adSize) {
        super(context, bidResponse, serverParameters, mediationExtras);
        this.adSize = adSize;
    }

    @NonNull public AdSize getAdSize() { return adSize; }
}
