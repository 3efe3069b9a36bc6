/*
 * Presents a loaded rewarded ad for the mediation SDK. GamRewardedAdLoadCallback sets rewardedAd
 * and adCallback. showAd requires an Activity and otherwise reports a failure with code 201. It
 * then attaches a full-screen callback that maps lifecycle events onto adCallback and shows the ad
 * with a GamRewardListener that forwards the earned reward.
 */
package app.ads.gam;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.mediation.MediationAdCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class GamRewardedAd implements MediationRewardedAd {
	public final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;
	public RewardedAd rewardedAd;
	public MediationRewardedAdCallback adCallback;
	
	public GamRewardedAd(@NonNull MediationRewardedAdConfiguration config, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback) {
		this.loadCallback = loadCallback;
	}
	
	@Override
	public final void showAd(@NonNull Context context) {
		if (!(context instanceof Activity)) {
			AdError adError = GamUtils.newAdError(201, "Context must be activity when show rewarded ad");
			// adCallback is set only after a successful load; without it, this failure is not
			// reported anywhere.
			MediationRewardedAdCallback callback = adCallback;
			if (callback != null) {
				callback.onAdFailedToShow(adError);
			}
			return;
		}
		// The callback is attached before show on every call, so this showing's events are
		// delivered; the handlers read adCallback at the moment each event fires.
		rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public final void onAdClicked() {
				Log.d("$GamRewardedAd", "onAdClicked ");
				MediationAdCallback callback = adCallback;
				if (callback != null) {
					callback.reportAdClicked();
				}
			}
			
			@Override
			public final void onAdDismissedFullScreenContent() {
				Log.d("$GamRewardedAd", "onAdDismissedFullScreenContent ");
				MediationAdCallback callback = adCallback;
				if (callback != null) {
					callback.onAdClosed();
				}
			}
			
			@Override
			public final void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
				Log.e("$GamRewardedAd", "onAdShowedFullScreenContent, " + error);
				MediationRewardedAdCallback callback = adCallback;
				if (callback != null) {
					callback.onAdFailedToShow(error);
				}
			}
			
			@Override
			public final void onAdImpression() {
				Log.d("$GamRewardedAd", "onAdImpression");
				MediationAdCallback callback = adCallback;
				if (callback != null) {
					callback.reportAdImpression();
				}
			}
			
			@Override
			public final void onAdShowedFullScreenContent() {
				Log.d("$GamRewardedAd", "onAdShowedFullScreenContent ");
				MediationAdCallback callback = adCallback;
				if (callback != null) {
					callback.onAdOpened();
				}
			}
		});
		// rewardedAd must already be set by the load callback. The GamRewardListener built with
		// this casts its target back to GamRewardedAd when the user earns the reward.
		rewardedAd.show((Activity)context, new GamRewardListener(this));
	}
}
