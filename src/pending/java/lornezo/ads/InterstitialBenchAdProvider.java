/*
 * Loads and shows MAX interstitials for an ad unit id string within the retrying provider
 * framework. A load needs a held activity, builds a fresh ad and attaches a load listener. showAd
 * then swaps in a display listener and a revenue listener on that same ad. The shownAd field keeps
 * the ad that is still on screen from being destroyed by a load started meanwhile. The SDK
 * initializer is one lazily created, shared MaxSdkManager.
 */
package lornezo.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import ads2.ActivityHolder;

import bench.ad.AdInitializer;
import com.velvotra.core.model.AdType;
import bench.ad.ProviderRegistry;
import bench.ad.RetryAdProvider;
import bench.ad.RetryAdProvider.DisplayCallback;
import bench.ad.RetryAdProvider.LoadErrorCallback;

import app.logging.Logger2;

import java.io.Serializable;

public final class InterstitialBenchAdProvider extends RetryAdProvider<String> {
    public static final Logger2 LOG = new Logger2("MaxInterstitialBenchAdProvider");
    public MaxInterstitialAd interstitialAd;
    // The ad handed to showAd; it is destroyed once hidden or failed, not by the next load, which
    // may start while it is still on screen.
    public MaxInterstitialAd shownAd;
    public MaxAd lastAd;

    public InterstitialBenchAdProvider(String str,
            Serializable serializable) {
        super(str, serializable);
    }

    @Override
    public final boolean isReady() {
        MaxInterstitialAd maxInterstitialAd = this.interstitialAd;
        // Ready only when an ad object exists, the SDK reports it loaded, and the base class also
        // agrees.
        return maxInterstitialAd != null && maxInterstitialAd.isReady() && super.isReady();
    }

    @Override
    public final double getEcpm() {
        MaxAd maxAd = this.lastAd;
        // Uses the revenue of the last recorded ad, or 0.0 while none has been recorded.
        return maxAd != null ? maxAd.getRevenue() : 0.0d;
    }

    @Override
    public final void loadInternal(@NonNull Object obj, @NonNull LoadErrorCallback loadErrorCallback) {
        String str = (String) obj;
        ThemedBaseActivity heldActivity = ActivityHolder.getInstance().activity;
        // Without a held activity, the load fails at once with code 0, and the current ad is left
        // untouched.
        if (heldActivity == null) {
            LOG.error("doLoadAd, HeldActivity activity is null", null);
            loadErrorCallback.onError(0, "HeldActivity is null");
            return;
        }
        // Each load builds a new ad object, destroying any previous one that was not shown.
        if (this.interstitialAd != null && this.interstitialAd != this.shownAd) {
            this.interstitialAd.destroy();
        }
        this.interstitialAd = new MaxInterstitialAd(str, heldActivity);
        this.interstitialAd.setListener(new InterstitialLoadListener(this,
                loadErrorCallback, heldActivity));
        this.interstitialAd.loadAd();
    }

    @Override
    public final void showAd(@NonNull Context context, @NonNull String str,
            @NonNull DisplayCallback displayCallback) {
        // Assumes a loaded ad exists, since interstitialAd is used without a null check, so showAd
        // should follow a true isReady.
        this.shownAd = this.interstitialAd;
        this.interstitialAd.setListener(new InterstitialDisplayListener(displayCallback, this.interstitialAd));
        this.interstitialAd.setRevenueListener(
                new AdRevenueListener(this, context, str, displayCallback));
        this.interstitialAd.showAd((Activity) context);
    }

    @Override
    @NonNull
    public final AdInitializer getInitializer() {
        // Double-checked locking on ProviderRegistry.class over the volatile field yields one
        // MaxSdkManager across all providers that use this path.
        if (MaxSdkManager.instance == null) {
            synchronized (ProviderRegistry.class) {
                if (MaxSdkManager.instance == null) {
                    MaxSdkManager.instance = new MaxSdkManager();
                }
            }
        }
        return MaxSdkManager.instance;
    }

    @Override
    public final AdType getType() {
        return AdType.Interstitial;
    }

    @Override
    public final void release() {
        // Only detaches the listener; the ad object itself is not destroyed here.
        if (this.interstitialAd != null) {
            this.interstitialAd.setListener(null);
        }
    }

    /**
     * Gives empty defaults so listeners override only the callbacks they need; onAdClicked is
     * final, so subclasses always ignore clicks.
     */
    public static class AdListenerAdapter implements MaxAdListener {
        @Override
        public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {}

        @Override
        public void onAdDisplayed(@NonNull MaxAd maxAd) {}

        @Override
        public void onAdHidden(@NonNull MaxAd maxAd) {}

        @Override
        public void onAdLoadFailed(@NonNull String str, @NonNull MaxError maxError) {}

        @Override
        public void onAdLoaded(@NonNull MaxAd maxAd) {}

        @Override
        public final void onAdClicked(@NonNull MaxAd maxAd) {}
    }
}
