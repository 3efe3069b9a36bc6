/*
 * Presents a loaded interstitial for the mediation SDK. GamInterstitialLoadCallback fills
 * interstitialAd and adCallback on load. showAd then requires an Activity, attaches a full-screen
 * callback that maps each lifecycle event onto adCallback, and shows the ad. A context that is not
 * an Activity is reported as a show failure with code 201 instead.
 */
package app.ads.gam;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

public final class GamInterstitialAd implements MediationInterstitialAd {
	public InterstitialAd interstitialAd;
	public final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback;
	public MediationInterstitialAdCallback adCallback;
	
	public GamInterstitialAd(@NonNull MediationInterstitialAdConfiguration config, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
		this.loadCallback = callback;
	}
	
	@Override
	public final void showAd(@NonNull Context context) {
		if (!(context instanceof Activity)) {
			AdError adError = GamUtils.newAdError(201, "Context must be activity when show interstitial ad");
			// adCallback is set only after a successful load, so this failure reaches the SDK only
			// when a load succeeded first.
			MediationInterstitialAdCallback e = adCallback;
			if (e != null) {
				e.onAdFailedToShow(adError);
			}
			return;
		}
		// The callback is attached on every showAd call, before show, so events from this showing
		// reach these handlers. Each handler reads adCallback at the moment its event fires.
		interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public final void onAdClicked() {
				Log.d("$GamInterstitialAd", "onAdClicked");
				MediationAdCallback e = adCallback;
				if (e != null) {
					e.reportAdClicked();
				}
			}
			
			@Override
			public final void onAdDismissedFullScreenContent() {
				Log.d("$GamInterstitialAd", "onAdDismissedFullScreenContent");
				MediationAdCallback e = adCallback;
				if (e != null) {
					e.onAdClosed();
				}
			}
			
			@Override
			public final void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
				Log.e("$GamInterstitialAd", "onAdFailedToShowFullScreenContent " + error);
				MediationInterstitialAdCallback e = adCallback;
				if (e != null) {
					e.onAdFailedToShow(error);
				}
			}
			
			@Override
			public final void onAdImpression() {
				Log.d("$GamInterstitialAd", "onAdImpression");
				MediationAdCallback e = adCallback;
				if (e != null) {
					e.reportAdImpression();
				}
			}
			
			@Override
			public final void onAdShowedFullScreenContent() {
				Log.d("$GamInterstitialAd", "onAdShowedFullScreenContent");
				MediationAdCallback e = adCallback;
				if (e != null) {
					e.onAdOpened();
				}
			}
		});
		// interstitialAd must already be set by the load callback; the cast is guarded by the
		// instanceof check above.
		interstitialAd.show((Activity)context);
	}
}
