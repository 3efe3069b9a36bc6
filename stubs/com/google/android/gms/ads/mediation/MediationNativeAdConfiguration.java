// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class MediationNativeAdConfiguration extends MediationAdConfiguration {
    @Nullable private final NativeAdOptions nativeAdOptions;

    public MediationNativeAdConfiguration(@NonNull Context context, @NonNull String bidResponse,
                                          @NonNull Bundle serverParameters, @NonNull Bundle mediationExtras,
                                          @Nullable NativeAdOptions nativeAdOptions) {
        super(context, bidResponse, serverParameters, mediationExtras);
        this.nativeAdOptions = nativeAdOptions;
    }

    @Nullable public NativeAdOptions getNativeAdOptions() { return nativeAdOptions; }
}
