// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads >= 20), which is not served here:
// only the members the app calls; it loads no ad unless a test made loads fill (PlaceholderAd.fillLoads).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.PlaceholderAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class RewardedAd {
    /** No SDK: the callback gets a failed load, or the placeholder ad once a test made loads fill. */
    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull RewardedAdLoadCallback loadCallback) {
        AdLoadCallback.answerLater(loadCallback, () -> new Placeholder(adUnitId));
    }

    @NonNull public abstract String getAdUnitId();
    @NonNull public abstract ResponseInfo getResponseInfo();
    public abstract void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback);
    public abstract void setOnPaidEventListener(@Nullable OnPaidEventListener listener);
    public abstract void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener listener);

    /** The placeholder ad a filled stand-in load hands over. */
    private static final class Placeholder extends RewardedAd {
        private final PlaceholderAd ad;

        Placeholder(String adUnitId) { ad = new PlaceholderAd(adUnitId); }

        @NonNull @Override public String getAdUnitId() { return ad.adUnitId; }
        @NonNull @Override public ResponseInfo getResponseInfo() { return ad.responseInfo; }
        @Override public void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback) { ad.fullScreenContentCallback = callback; }
        @Override public void setOnPaidEventListener(@Nullable OnPaidEventListener listener) { ad.onPaidEventListener = listener; }
        @Override public void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener listener) { ad.show(() -> listener.onUserEarnedReward(new RewardItem() {
            @Override public int getAmount() { return 1; }
            @NonNull @Override public String getType() { return "placeholder"; }
        })); }
    }
}
