/*
 * Receives the show result of the native app-open ad. A successful show is only logged, while a
 * failed show clears the activity's ad handle.
 */
package app.ads.listener;

import com.velvotra.director.bench.fullscreennative.ui.activity.NativeAppOpenActivity;

import ads2.AdsManager;

public final class AppOpenAdCallback implements AdsManager.AdShowCallback {

	public final NativeAppOpenActivity activity;

	public AppOpenAdCallback(NativeAppOpenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdShowed() {
		NativeAppOpenActivity.log.info("native ad showed");
	}

	@Override
	public void onAdFailedToShow() {
		activity.adHandle = null;
	}
}
