/*
 * Handles bench interstitial show events by forwarding them to an optional controller callback and
 * keeping two SharedPreferences streak counters. On a successful show, it marks the latest
 * interstitial as not coming from the ad tiny source, increments the bench streak and zeroes the
 * opposite streak. Failures go through the controller's shared failure path and are reported to
 * AdsManager as not shown.
 */
package app.ads2;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.prefs.SharedPreferencesHelper;
import ads2.AdsManager;
import bench.ad.ShowListener;
import app.logging.Logger2;

/**
 * Bench ad show listener for bench ad events
 */
public final class BenchAdShowListener implements ShowListener {

    public final InterstitialAdController.Callback callback;

    public final Activity activity;
            public final String adScene;

            /**
             * The callback may be null, and each handler checks it before forwarding anything.
             */
            public BenchAdShowListener(FragmentActivity activity, String adScene, InterstitialAdController.Callback callback, InterstitialAdController controller) {
            this.callback = callback;
            this.activity = activity;
            this.adScene = adScene;
        }

            @Override
            public final void onShowed() {
                Logger2 logger = InterstitialAdController.logger;
                logger.info("Bench ad onAdShown");
                // A single show event fires both onAdShowed and onAdImpression, in that order.
                if (this.callback != null) {
                    this.callback.onAdShowed();
                    this.callback.onAdImpression();
                }

                SharedPreferencesHelper prefs = AdConfigChecker.prefs;
                // Writing false records that the most recent interstitial came from bench ads
                // rather than the ad tiny source.
                prefs.putBoolean(activity, "last_showed_interstitial_ad_from_ad_tiny", false);

                int benchCount = prefs.getInt(activity, 0, "interstitial_ad_show_count_of_bench_ads_after_show_last_ad_tiny_ads");
                // A read-then-write increment with a default of 0, so an absent key becomes 1 and
                // a stored 2 becomes 3.
                prefs.putInt(activity, benchCount + 1, "interstitial_ad_show_count_of_bench_ads_after_show_last_ad_tiny_ads");
                // Reads the key again so the log shows the value stored after the write.
                logger.info("Interstitial ad show count of bench ads after show last ad tiny ad: " + prefs.getInt(activity, 0, "interstitial_ad_show_count_of_bench_ads_after_show_last_ad_tiny_ads"));

                int velvoTraCount = prefs.getInt(activity, 0, "interstitial_ad_show_count_of_ad_tiny_after_show_last_bench_ads");
                // The count is never negative, so this always resets the VelvoTra streak to 0.
                if (velvoTraCount >= 0) {
                    prefs.putInt(activity, 0, "interstitial_ad_show_count_of_ad_tiny_after_show_last_bench_ads");
                    logger.info("setInterstitialAdShowCountOfVelvoTraAfterShowLastBenchAds as 0");
                }
            }

            @Override
            public final void onAdClosed() {
                InterstitialAdController.logger.info("Bench ad on ad closed");
                if (this.callback != null) {
                    this.callback.onAdClosed();
                    // onFlowFinished comes after onAdClosed, so the flow is reported finished only
                    // after the close.
                    this.callback.onFlowFinished();
                }
            }

            @Override
            @Nullable
            public final void onShowStart() {
                // Not used in this implementation
            }

            @Override
            public final void onShowFailed() {
                InterstitialAdController.logger.info("Bench ad on ad failed to show");
                // Shares the failure path with the VelvoTra listener, so both report the same
                // callbacks and the "failed_to_show" event.
                InterstitialAdController.callFailureCallbacks(this.callback);
                AdsManager.getInstance().notShowAds(com.velvotra.core.model.AdType.Interstitial, this.adScene, "failed_to_show");
            }
        }
