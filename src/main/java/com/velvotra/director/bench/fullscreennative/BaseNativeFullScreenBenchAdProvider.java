/*
 * Base for bench providers that show a native ad full screen: readiness follows the shared Ads
 * native-ad state, and loaded revenue is always 0.
 */
package com.velvotra.director.bench.fullscreennative;

import com.velvotra.core.Ads;
import com.velvotra.director.bench.BaseBenchAdProvider;

public abstract class BaseNativeFullScreenBenchAdProvider extends BaseBenchAdProvider {

    public BaseNativeFullScreenBenchAdProvider(String description) {
        super(description);
    }

    @Override
    public boolean isAdReady() {
        return Ads.getInstance().isNativeAdReady();
    }

    @Override
    public double getLoadedAdRevenue() {
        return 0;
    }
}
