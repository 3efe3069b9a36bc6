/*
 * Receives the interstitial load result and reports it through the GamInterstitialAd's load
 * callback.
 */
package app.ads.gam;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class GamInterstitialLoadCallback extends InterstitialAdLoadCallback {
	public final GamInterstitialAd ad;
	
	public GamInterstitialLoadCallback(GamInterstitialAd ad) {
		this.ad = ad;
	}
	
	@Override
	public final void onAdFailedToLoad(@NonNull LoadAdError error) {
		Log.e("$GamInterstitialAd", "onAdFailedToLoad + " + error);
		ad.loadCallback.onFailure(error);
	}
	
	@Override
	public final void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
		Log.d("$GamInterstitialAd", "onAdLoaded");
		final GamInterstitialAd ad = this.ad;
		// The loaded ad is stored before onSuccess so that a showAd call following success finds
		// interstitialAd set. The returned callback then receives the show events.
		ad.interstitialAd = interstitialAd;
		ad.adCallback = ad.loadCallback.onSuccess(ad);
	}
}
