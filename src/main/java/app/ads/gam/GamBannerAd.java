/*
 * Wraps a banner for the mediation SDK. It keeps only the load callback from the constructor and
 * hands whatever view is stored in adView to the SDK through getView. GamBannerAdListener later
 * stores, in adCallback, the event callback returned when a load succeeds.
 */
package app.ads.gam;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public final class GamBannerAd implements MediationBannerAd {
	public final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
	public MediationBannerAdCallback adCallback;
	public AdView adView;
	
	public GamBannerAd(@NonNull MediationBannerAdConfiguration config, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
		this.loadCallback = callback;
	}
	
	@NonNull
	@Override
	public final View getView() {
		return adView;
	}
}
