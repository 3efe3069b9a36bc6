/*
 * Handles the native interstitial ad's show result. On success it resets the activity's close
 * button and runs a fresh five-second countdown; on failure it drops the activity's ad handle.
 */
package app.ads.listener;

import android.os.CountDownTimer;
import android.view.View;

import com.velvotra.director.bench.fullscreennative.ui.activity.NativeInterstitialActivity;
import com.velvotra.director.bench.fullscreennative.ui.view.CountDownProgressButton;
import com.velvotra.director.bench.fullscreennative.ui.view.ProgressCountDownTimer;

import ads2.AdsManager;

public final class InterstitialAdCallback implements AdsManager.AdShowCallback {

	public final NativeInterstitialActivity activity;

	public InterstitialAdCallback(NativeInterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdShowed() {
		NativeInterstitialActivity.log.info("native ad showed");
		// Restart the close button's countdown
		CountDownProgressButton closeButton = activity.closeButton;
		ProgressCountDownTimer timer = closeButton.timer;
		// Cancel any running timer first so that two countdowns never drive the same button.
		if (timer != null) {
			timer.cancel();
		}
		closeButton.numberText.setVisibility(View.VISIBLE);
		closeButton.progressBar.setVisibility(View.VISIBLE);
		closeButton.progressBar.setProgress(0);
		// The button goes back to showing the number and progress, with the close icon hidden and
		// finished cleared, until the new countdown ends.
		closeButton.closeIcon.setVisibility(View.GONE);
		closeButton.finished = false;
		// 5 * 1000L gives 5000 ms. The long literal keeps the product in long arithmetic.
		long duration = 5 * 1000L;
		(closeButton.timer = new ProgressCountDownTimer(closeButton, duration, duration)).start();
	}

	@Override
	public void onAdFailedToShow() {
		activity.adHandle = null;
	}
}
