/*
 * Once the native app-open ad has loaded, this reveals the activity's ad container and asks the ad
 * handle to render into it, passing an AppOpenAdCallback for the show result.
 */
package app.ads.listener;

import android.view.View;

import com.velvotra.director.bench.fullscreennative.ui.activity.NativeAppOpenActivity;

import ads2.AdSize;
import ads2.AdsManager;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class AppOpenNativeAdListener implements AdsManager.NativeAdLoadedListener {

	public final NativeAppOpenActivity activity;

	public AppOpenNativeAdListener(NativeAppOpenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNativeAdLoaded() {
		final NativeAppOpenActivity activity = this.activity;

		activity.adContainer.setVisibility(View.VISIBLE);
		// adHandle is dereferenced without a check, so it must still be set when the load event
		// arrives.
		activity.adHandle.showAd(activity.adContainer, new AdSize(R.layout.view_ads_native_10),
				activity.sceneId, new AppOpenAdCallback(activity));
	}
}
