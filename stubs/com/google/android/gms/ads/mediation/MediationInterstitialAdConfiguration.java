// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;

public class MediationInterstitialAdConfiguration extends MediationAdConfiguration {
    public MediationInterstitialAdConfiguration(@NonNull Context context, @NonNull String bidResponse, @NonNull Bundle serverParameters,
            @NonNull Bundle mediationExtras) {
        super(context, bidResponse, serverParameters, mediationExtras);
    }
}
