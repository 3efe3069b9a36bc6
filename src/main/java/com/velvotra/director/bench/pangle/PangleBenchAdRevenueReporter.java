/*
 * Lazily creates one shared reporter using double-checked locking on a volatile field. It turns a
 * shown bench ad into an estimated revenue record for the show callbacks.
 */
package com.velvotra.director.bench.pangle;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velvotra.core.model.AdType;
import com.velvotra.director.bench.WaterfallBenchAdParam;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.model.AdRevenue;
import com.welvelix.common.util.AndroidUtils;

import java.util.UUID;

class PangleBenchAdRevenueReporter {

    private static volatile PangleBenchAdRevenueReporter gInstance;

    public PangleBenchAdRevenueReporter() {
    }

    public static PangleBenchAdRevenueReporter getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads from each creating one.
        if (gInstance == null) {
            synchronized (PangleBenchAdRevenueReporter.class) {
                if (gInstance == null) {
                    gInstance = new PangleBenchAdRevenueReporter();
                }
            }
        }

        return gInstance;
    }

    private static final ThLog gDebug = ThLog.createCommonLogger("PangleBenchAdRevenueReporter");

    /**
     * Builds an estimated revenue record from the waterfall param's eCPM.
     */
    public AdRevenue getAdRevenue(@NonNull Context context, @NonNull AdType adType, @NonNull WaterfallBenchAdParam waterfallBenchAdParam, @NonNull String scene) {
        // Mediation and from are both "self", and ad unit and placement both carry the param id.
        // Revenue is ecpm divided by 1000 in USD, so an ecpm of 2.5 gives 0.0025 for this
        // impression. Each call gets a fresh random impression id.
        return new AdRevenue.Builder()
                .setMediation("self")
                .setFrom("self")
                .setImpressionId(UUID.randomUUID().toString())
                .setCountryCode(AndroidUtils.getRegion(context))
                .setNetworkName("pangle")
                .setAdUnit(waterfallBenchAdParam.id)
                .setPlacement(waterfallBenchAdParam.id)
                .setAdType(adType.getName())
                .setCurrency("USD")
                .setRevenue((waterfallBenchAdParam.ecpm / 1000d))
                .setPrecision("estimated")
                .setScene(scene)
                .build();
    }
}
