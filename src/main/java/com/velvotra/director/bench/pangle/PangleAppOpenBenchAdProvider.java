/*
 * Adapts the Pangle SDK's app-open ad to the waterfall bench provider. create builds the provider
 * only when createParams yields a param list. doLoadAd requests one slot and keeps the loaded ad
 * in mPAGAd, and doShow attaches an interaction listener before displaying it. mPAGAd is the
 * shared state: it is set on load success, checked by isAdReady, and cleared on dismissal or a
 * failed show, so isAdReady is false afterwards. A shown ad reports an estimated revenue record
 * built from the param that was loaded.
 */
package com.velvotra.director.bench.pangle;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.director.AdConfigHost;
import com.velvotra.director.bench.AdSdk;
import com.velvotra.director.bench.BaseRetryBenchAdProvider;
import com.velvotra.director.bench.BaseWaterfallBenchAdProvider;
import com.velvotra.director.bench.BenchAdType;
import com.velvotra.director.bench.WaterfallBenchAdParam;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.track.model.AdRevenue;

import java.util.List;

public class PangleAppOpenBenchAdProvider extends BaseWaterfallBenchAdProvider {

    private static final ThLog gDebug = ThLog.createCommonLogger("PangleAppOpenBenchAdProvider");

    /**
     * Returns null when createParams yields no param list, so callers must handle a missing
     * provider for this instance.
     */
    @Nullable
    public static PangleAppOpenBenchAdProvider create(@NonNull ThJSONObject jInstance, @NonNull String instanceId) {
        List<WaterfallBenchAdParam> params = BaseWaterfallBenchAdProvider.createParams(jInstance);
        if (params == null) {
            return null;
        }
        return new PangleAppOpenBenchAdProvider(params, instanceId);
    }

    /**
     * Holds the ad from the last successful load. It is null before loading and after a dismissal
     * or failed show, and doShow dereferences it, so it must be set when doShow runs.
     */
    private PAGAppOpenAd mPAGAd;

    private PangleAppOpenBenchAdProvider(@NonNull List<WaterfallBenchAdParam> params, @NonNull String instanceId) {
        super(params, instanceId);
    }

    @Override
    public boolean isAdReady() {
        // Requires a held ad on top of whatever the base class checks, so a cleared ad makes the
        // provider not ready.
        return mPAGAd != null && super.isAdReady();
    }

    @Override
    public void doLoadAd(@NonNull WaterfallBenchAdParam param, @NonNull BaseRetryBenchAdProvider.LoadCallback loadCallback) {
        PAGAppOpenRequest request = new PAGAppOpenRequest();
        // Sets a load timeout of 3000 on the request; the interstitial provider sets none.
        request.setTimeout(3000);

        // When test ads are enabled, a fixed test slot replaces the configured param id.
        String slotId = AdConfigHost.isTestAdsEnabled(AppContext.get()) ? "890000078" : param.id;
        PAGAppOpenAd.loadAd(slotId, request, new PAGAppOpenAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                loadCallback.onError(code, message);
            }

            @Override
            public void onAdLoaded(PAGAppOpenAd ad) {
                // The ad is stored before the callback is notified, so code reacting to onAdLoaded
                // already finds it held and isAdReady can pass.
                mPAGAd = ad;
                loadCallback.onAdLoaded();
            }
        });
    }

    @Override
    public void doShow(@NonNull Context context, @NonNull String scene, @NonNull BaseRetryBenchAdProvider.ShowCallback showCallback) {
        // The listener is attached before show, so this display's showed, dismissed and failure
        // events reach showCallback.
        mPAGAd.setAdInteractionListener(new PAGAppOpenAdInteractionCallback() {
            @Override
            public void onAdShowed() {
                showCallback.onAdShowed();

                // Revenue uses the param the base class reports as loaded; if there is none, an
                // error is logged and no revenue is reported for this impression.
                WaterfallBenchAdParam waterfallBenchAdParam = getLoadedParam();
                if (waterfallBenchAdParam != null) {
                    PangleBenchAdRevenueReporter adRevenueReporter = PangleBenchAdRevenueReporter.getInstance();
                    AdRevenue adRevenue = adRevenueReporter.getAdRevenue(context, getAdType(), waterfallBenchAdParam, scene);
                    showCallback.onAdRevenue(adRevenue);
                } else {
                    gDebug.e("Failed to get loaded param");
                }
            }

            @Override
            public void onAdDismissed() {
                // The ad is cleared before notifying, so isAdReady is false from the callback
                // onward and another load is needed.
                mPAGAd = null;
                showCallback.onAdDismissed();
            }

            @Override
            public void onAdShowFailed(@NonNull PAGErrorModel errorModel) {
                mPAGAd = null;
                showCallback.onAdShowFailed(errorModel.getErrorCode(), errorModel.getErrorMessage());
            }
        });
        // The cast requires context to be an Activity.
        mPAGAd.show((Activity) context);
    }

    @Override
    public void removeShowListener() {
        // Does nothing after dismissal or a failed show, since the ad is null by then.
        if (mPAGAd != null) {
            // Detaches the listener so later SDK events no longer reach the previous showCallback.
            mPAGAd.setAdInteractionListener(null);
        }
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return PangleBenchAds.getInstance();
    }

    @Override
    public BenchAdType getBenchAdType() {
        return BenchAdType.AppOpen;
    }
}
