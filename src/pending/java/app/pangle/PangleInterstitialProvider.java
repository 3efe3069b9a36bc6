/*
 * Plugs interstitial ads from the PAG SDK into the WaterfallAdProvider scheme. loadLayer requests
 * an ad for a layer, PangleInterstitialLoadListener stores the result in interstitialAd, and
 * showAd attaches an InterstitialInteractionCallback and shows the ad on the given Activity. That
 * callback clears interstitialAd again once the ad is dismissed or fails to show. SDK start-up
 * goes through the shared PangleSdkAdapter from getInitializer.
 */
package app.pangle;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.ads2.AdConfigChecker;

import bench.ad.AdInitializer;
import bench.ad.AdParam;
import com.velvotra.core.model.AdType;
import bench.ad.DisplayCallback;
import bench.ad.WaterfallAdProvider;
import bench.ad.WaterfallCallback;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;

import java.io.Serializable;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class PangleInterstitialProvider extends WaterfallAdProvider {

    public static final Logger2 LOG = new Logger2("PangleInterstitialBenchAdProvider");
    /**
     * Set by PangleInterstitialLoadListener on a successful load and cleared by
     * InterstitialInteractionCallback when the ad closes or fails to show.
     */
    public PAGInterstitialAd interstitialAd;

    @Override
    public final boolean isReady() {
        // Both conditions must hold: a loaded interstitial must be held, and the base class must
        // also report readiness.
        return interstitialAd != null && super.isReady();
    }

    @NonNull
    @Override
    public final AdInitializer getInitializer() {
        return PangleSdkAdapter.getInstance();
    }

    @Override
    public final void loadLayer(@NonNull AdParam layer, @NonNull WaterfallCallback callback) {
        // The request is sent with its default settings; no timeout is set on it.
        PAGInterstitialRequest request = new PAGInterstitialRequest();
        PangleInterstitialLoadListener load = new PangleInterstitialLoadListener(this, callback);
        // When test ads are enabled for the app context, a fixed unit id is used instead of the
        // layer's unitId.
        PAGInterstitialAd.loadAd(AdConfigChecker.useTestAds(AppContext.AppContext) ? "980088188" : layer.unitId, request, load);
    }

    @Override
    public final AdType getType() {
        return AdType.Interstitial;
    }

    @Override
    public final void release() {
        // Does nothing if no interstitial is currently held.
        if (interstitialAd != null) {
            // Detaching the listener stops later SDK events from reaching an old DisplayCallback;
            // the ad reference stays in place.
            interstitialAd.setAdInteractionListener(null);
        }
    }

    @Override
    public final void showAd(@NonNull Context context, @NonNull String s, @NonNull final DisplayCallback displayCallback) {
        InterstitialInteractionCallback callback = new InterstitialInteractionCallback(this, displayCallback, context, s);
        // Requires a loaded interstitial: a null interstitialAd throws NullPointerException. The
        // context must be an Activity, or the cast on the next line fails.
        interstitialAd.setAdInteractionListener(callback);
        interstitialAd.show((Activity) context);
    }

    public PangleInterstitialProvider() {
        this(unavailable(), null);
    }

    public PangleInterstitialProvider(String s, Serializable serializable) {
        // Hands both values to WaterfallAdProvider unchanged; this is the constructor that can
        // complete.
        super(s, serializable);
    }

    // Always throws, so the no-argument constructor never completes.
    private static String unavailable() {
        throw null;
    }
}
