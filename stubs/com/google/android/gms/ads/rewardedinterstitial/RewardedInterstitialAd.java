// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class RewardedInterstitialAd {
    /** No SDK: the callback gets a failed load. */
    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull RewardedInterstitialAdLoadCallback loadCallback) {
        RewardedInterstitialAdLoadCallback.failLater(loadCallback);
    }

    @NonNull public abstract String getAdUnitId();
    @NonNull public abstract ResponseInfo getResponseInfo();
    public abstract void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback);
    public abstract void setOnPaidEventListener(@Nullable OnPaidEventListener listener);
    public abstract void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener listener);
}
