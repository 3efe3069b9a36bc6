// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.gms.ads.AdFormat;

public class MediationConfiguration {
    @NonNull private final AdFormat format;
    @NonNull private final Bundle serverParameters;

    public MediationConfiguration(@NonNull AdFormat format, @NonNull Bundle serverParameters) {
        this.format = format;
        this.serverParameters = serverParameters;
    }

    @NonNull public AdFormat getFormat() { return format; }
    @NonNull public Bundle getServerParameters() { return serverParameters; }
}
