/*
 * Contract for one configured source of bench ads. It reports readiness, shows an ad with
 * callbacks, and gives its ad type and the expected revenue of its loaded ad. It also exposes the
 * signature BenchAds compares to reuse a provider across config refreshes, and it answers which
 * show policies it serves.
 */
package com.velvotra.director.bench;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BenchAdProvider {
    boolean isAdReady();

    /**
     * 展示广告
     */
    void showAd(@NonNull Context context, @NonNull String showPolicyId, @Nullable BenchAdShowCallback benchAdShowCallback);

    /**
     * 广告类型，比如 Interstitial、App Open
     */
    BenchAdType getBenchAdType();

    /**
     * Provider 的签名，用于判断是否为同一配置的 Provider
     */
    String getSignature();

    /**
     * BenchAds.getReadyAd passes BenchAdShowPolicy.getPolicyKey() here, so ids are matched against
     * policy keys.
     */
    boolean containShowPolicy(@NonNull String showPolicyId);

    /**
     * 加载成功的广告展示后收入预估
     */
    double getLoadedAdRevenue();
}
