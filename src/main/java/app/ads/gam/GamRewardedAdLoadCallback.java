/*
 * Receives the rewarded ad load result and reports it through the GamRewardedAd's load callback.
 */
package app.ads.gam;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class GamRewardedAdLoadCallback extends RewardedAdLoadCallback {
	public final GamRewardedAd ad;
	
	public GamRewardedAdLoadCallback(GamRewardedAd ad) {
		this.ad = ad;
	}
	
	@Override
	public final void onAdFailedToLoad(@NonNull LoadAdError error) {
		Log.e("$GamRewardedAd", "onAdFailedToLoad " + error);
		ad.loadCallback.onFailure(error);
	}
	
	@Override
	public final void onAdLoaded(@NonNull RewardedAd rewardedAd) {
		Log.d("$GamRewardedAd", "onAdLoaded");
		final GamRewardedAd ad = this.ad;
		// The ad is stored before onSuccess so that a show following success finds rewardedAd set.
		// The returned callback is kept for show and reward events.
		ad.rewardedAd = rewardedAd;
		ad.adCallback = ad.loadCallback.onSuccess(ad);
	}
}
