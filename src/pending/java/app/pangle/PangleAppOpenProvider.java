/*
 * Plugs app-open ads from the PAG SDK into the WaterfallAdProvider scheme. loadLayer requests one
 * ad for a layer, AppOpenLoadListener stores the loaded ad in appOpenAd, and showAd attaches an
 * AppOpenInteractionCallback and shows the ad on the given Activity. That callback clears
 * appOpenAd again on dismissal or show failure. SDK start-up is delegated to the shared
 * PangleSdkAdapter returned by getInitializer.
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

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;

import java.io.Serializable;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class PangleAppOpenProvider extends WaterfallAdProvider {

    public static final Logger2 LOG = new Logger2("PangleAppOpenBenchAdProvider");
    /**
     * Set by AppOpenLoadListener on a successful load and cleared by AppOpenInteractionCallback
     * when the ad closes or fails to show.
     */
    public PAGAppOpenAd appOpenAd;

    @Override
    public final boolean isReady() {
        // Both conditions must hold: an ad must be held, and the base class must also report
        // readiness.
        return appOpenAd != null && super.isReady();
    }

    @NonNull
    @Override
    public final AdInitializer getInitializer() {
        return PangleSdkAdapter.getInstance();
    }

    @Override
    public final void loadLayer(@NonNull AdParam layer, @NonNull WaterfallCallback callback) {
        PAGAppOpenRequest request = new PAGAppOpenRequest();
        // A timeout of 3000 is set on the request.
        request.setTimeout(3000);
        AppOpenLoadListener load = new AppOpenLoadListener(this, callback);
        // When test ads are enabled for the app context, a fixed unit id replaces the layer's
        // unitId.
        PAGAppOpenAd.loadAd(AdConfigChecker.useTestAds(AppContext.AppContext) ? "890000078" : layer.unitId, request, load);
    }

    @Override
    public final AdType getType() {
        return AdType.AppOpen;
    }

    @Override
    public final void release() {
        // Does nothing if no ad has been loaded or it was already cleared.
        if (appOpenAd != null) {
            // Detaching the listener keeps later SDK events from reaching an old DisplayCallback;
            // the ad reference itself is kept.
            appOpenAd.setAdInteractionListener(null);
        }
    }

    @Override
    public final void showAd(@NonNull Context context, @NonNull String s, @NonNull final DisplayCallback displayCallback) {
        AppOpenInteractionCallback callback = new AppOpenInteractionCallback(this, displayCallback, context, s);
        // Requires a loaded ad: if appOpenAd is null this throws NullPointerException. The context
        // must also be an Activity, or the cast on the next line fails.
        appOpenAd.setAdInteractionListener(callback);
        appOpenAd.show((Activity) context);
    }

    public PangleAppOpenProvider() {
        this(unavailable(), null);
    }

    public PangleAppOpenProvider(String s, Serializable serializable) {
        // Passes both values straight to WaterfallAdProvider; this is the constructor that can
        // complete.
        super(s, serializable);
    }

    // Always throws, so the no-argument constructor never completes.
    private static String unavailable() {
        throw null;
    }
}
