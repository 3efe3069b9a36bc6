/*
 * Relays banner AdListener events to the mediation callbacks held by a GamBannerAd. The first load
 * result, success or failure, goes to the ad's load callback. On success the returned event
 * callback is stored on the ad, and click and impression events are forwarded through it.
 */
package app.ads.gam;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdCallback;

public final class GamBannerAdListener extends AdListener {
	public final GamBannerAd bannerAd;
	/**
	 * The load callback takes one result only; refreshes after it are not reported again.
	 */
	private boolean loadReported;
	
	public GamBannerAdListener(GamBannerAd bannerAd) {
		this.bannerAd = bannerAd;
	}
	
	@Override
	public final void onAdClicked() {
		Log.d("$GamBannerAd", "onAdClicked");
		final GamBannerAd ad = bannerAd;
		// Events that arrive before a successful load has been reported find adCallback null and
		// are dropped.
		final MediationAdCallback e = ad.adCallback;
		if (e != null) {
			e.reportAdClicked();
		}
	}
	
	@Override
	public final void onAdFailedToLoad(@NonNull LoadAdError error) {
		Log.e("$GamBannerAd", "onAdFailedToLoad, " + error);
		if (loadReported) {
			return;
		}
		loadReported = true;
		bannerAd.loadCallback.onFailure(error);
	}
	
	@Override
	public final void onAdImpression() {
		Log.d("$GamBannerAd", "onAdImpression");
		final GamBannerAd ad = bannerAd;
		final MediationAdCallback e = ad.adCallback;
		if (e != null) {
			e.reportAdImpression();
		}
	}
	
	@Override
	public final void onAdLoaded() {
		Log.d("$GamBannerAd", "onAdLoaded");
		if (loadReported) {
			return;
		}
		loadReported = true;
		final GamBannerAd ad = bannerAd;
		// The callback returned by onSuccess becomes the sink for later clicks and impressions.
		ad.adCallback = ad.loadCallback.onSuccess(ad);
	}
}
