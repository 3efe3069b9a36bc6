/*
 * Stores the interstitial activity for the close button's countdown callback. It declares no
 * methods of its own beyond the constructor.
 */
package app.ads.listener;

import com.velvotra.director.bench.fullscreennative.ui.activity.NativeInterstitialActivity;
import com.velvotra.director.bench.fullscreennative.ui.view.CountDownProgressButton;

public final class CountDownFinishListener implements CountDownProgressButton.Callback {

	public final NativeInterstitialActivity activity;

	public CountDownFinishListener(NativeInterstitialActivity activity) {
		this.activity = activity;
	}
}
