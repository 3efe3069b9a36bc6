/*
 * Serves two listener roles over one untyped target. As a FragmentResultListener it may show an
 * interstitial over a DownloadTaskPhotoViewActivity. As an OnUserEarnedRewardListener it passes
 * the reward to a GamRewardedAd's callback. Each role casts target to its own type.
 */
package app.ads.gam;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;

import com.velvotra.director.InterstitialAdController;

import app.logging.Logger2;

public final class GamRewardListener implements OnUserEarnedRewardListener, FragmentResultListener {
	public final Object target;
	
	public GamRewardListener(Object target) {
		this.target = target;
	}
	
	@Override
	public void onFragmentResult(String requestKey, Bundle result) {
		// Here target must be a DownloadTaskPhotoViewActivity, or the cast throws
		// ClassCastException.
		DownloadTaskPhotoViewActivity activity = (DownloadTaskPhotoViewActivity)target;
		Logger2 logger = DownloadTaskPhotoViewActivity.LOG;
		// The interstitial is shown only while the activity is resumed and no rating prompt is
		// started instead.
		if (activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && !RateStarsActivity.startRateStarsDialogIfNeeded(activity)) {
			InterstitialAdController.getInstance().showInterstitial(activity, "I_DeleteDownloadedTask", null);
		}
	}
	
	@Override
	public void onUserEarnedReward(RewardItem item) {
		// GamRewardedAd.showAd creates this listener with itself as target. The reward is dropped
		// if no callback was stored on load.
		GamRewardedAd rewardedAd = (GamRewardedAd)target;
		MediationRewardedAdCallback callback = rewardedAd.adCallback;
		if (callback != null) {
			callback.onUserEarnedReward(item);
		}
	}
}
