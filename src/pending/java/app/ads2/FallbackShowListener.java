package app.ads2;

import androidx.fragment.app.FragmentActivity;

import app.prefs.SharedPreferencesHelper;
import ads2.AdsManager;

/**
 * Fallback show listener for VelvoTra ad when bench ad is not available
 */
public final class FallbackShowListener implements AdsManager.FullScreenAdListener {
        public final InterstitialAdController.Callback callback;
        public final String adScene;
        public final FragmentActivity activity;

        /**
         * The controller argument is accepted but not stored.
         */
        public FallbackShowListener(FragmentActivity activity, String adScene, InterstitialAdController.Callback callback, InterstitialAdController controller) {
            this.callback = callback;
            this.adScene = adScene;
            this.activity = activity;
        }

        @Override
        public final void onAdShowed() {
            if (this.callback != null) {
                this.callback.onAdShowed();
                this.callback.onAdImpression();
            }

            SharedPreferencesHelper prefs = AdConfigChecker.prefs;
            // Marks the last shown interstitial as VelvoTra, which the revenue policy reads.
            prefs.putBoolean(activity, "last_showed_interstitial_ad_from_ad_tiny", true);

            int showCount = prefs.getInt(activity, 0, "interstitial_ad_show_count_of_ad_tiny_after_show_last_bench_ads");
            // Extends the VelvoTra streak and resets the bench streak, so the alternation check sees
            // one side counting at a time.
            prefs.putInt(activity, showCount + 1, "interstitial_ad_show_count_of_ad_tiny_after_show_last_bench_ads");

            int benchCount = prefs.getInt(activity, 0, "interstitial_ad_show_count_of_bench_ads_after_show_last_ad_tiny_ads");
            if (benchCount > 0) {
                prefs.putInt(activity, 0, "interstitial_ad_show_count_of_bench_ads_after_show_last_ad_tiny_ads");
            }
        }

        @Override
        public final void onAdClosed() {
            if (this.callback != null) {
                this.callback.onAdClosed();
                this.callback.onFlowFinished();
            }
        }

        @Override
        public final void onAdFailedToShow() {
            InterstitialAdController.logger.error("onAdFailedToShow", null);
            // The flow ends through callFailureCallbacks, so callers still get onFlowFinished.
            InterstitialAdController.callFailureCallbacks(this.callback);
            AdsManager.getInstance().notShowAds(com.velvotra.core.model.AdType.Interstitial, this.adScene, "failed_to_show");
        }

        @Override
        public final void onAdOpened() {
            // Not used in this implementation
        }
    }
