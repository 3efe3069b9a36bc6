/*
 * Callback reporting an ad load result: a configuration object on success, a LoadAdError on
 * failure.
 */
package app.ads6;

import com.google.android.gms.ads.LoadAdError;

public interface AdLoadCallback {
    void onAdLoaded(com.google.android.ads.mediationtestsuite.utils.a_2 adNetworkConfig);

    void onAdLoadFailed(LoadAdError error);
}
