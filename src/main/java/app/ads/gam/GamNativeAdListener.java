/*
 * Forwards native ad events from the SDK's AdListener to the callbacks held by a
 * GamNativeAdMapper. Load failures go to its load callback. Clicks, impressions and opens go to
 * its event callback once GamNativeAdLoadedListener has stored it.
 */
package app.ads.gam;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdCallback;

public final class GamNativeAdListener extends AdListener {
	public final GamNativeAdMapper mapper;
	
	public GamNativeAdListener(GamNativeAdMapper mapper) {
		this.mapper = mapper;
	}
	
	@Override
	public final void onAdClicked() {
		Log.d("$GamNativeAd", "onAdClicked");
		final GamNativeAdMapper mapper = this.mapper;
		// adCallback stays null until the ad has loaded, so events that arrive earlier are
		// dropped.
		final MediationAdCallback adCallback = mapper.adCallback;
		if (adCallback != null) {
			adCallback.reportAdClicked();
		}
	}
	
	@Override
	public final void onAdFailedToLoad(@NonNull LoadAdError error) {
		Log.e("$GamNativeAd", "onAdFailedToLoad, " + error);
		mapper.loadCallback.onFailure(error);
	}
	
	@Override
	public final void onAdImpression() {
		Log.d("$GamNativeAd", "onAdImpression");
		final GamNativeAdMapper mapper = this.mapper;
		final MediationAdCallback adCallback = mapper.adCallback;
		if (adCallback != null) {
			adCallback.reportAdImpression();
		}
	}
	
	@Override
	public final void onAdOpened() {
		Log.d("$GamNativeAd", "onAdOpened");
		final GamNativeAdMapper mapper = this.mapper;
		final MediationAdCallback adCallback = mapper.adCallback;
		if (adCallback != null) {
			adCallback.onAdOpened();
		}
	}
}
