/*
 * Turns the remote bench ad config into an ordered list of providers and serves their ready ads as
 * an extra channel beside AdTiny. refreshAdsConfig switches the feature on or off and hands the
 * load and show sections to the two policy helpers. It then rebuilds the provider list, reusing
 * any provider whose signature equals its entry's JSON text, and stops auto-loading providers that
 * were dropped. An app-state listener loads 10 s after the app comes to the foreground and stops
 * loading when it goes to the background. getReadyAd returns the first ready provider of a type
 * that serves an enabled policy. mEnabled gates every load, stop and query entry point, and
 * BenchAdShowPolicyHelper also reads it through isEnabled.
 */
package com.velvotra.director.bench;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.AdsAppStateController;
import com.velvotra.director.AdRemoteConfigHelper;
import com.velvotra.director.bench.fullscreennative.FullScreenNativeAppOpenBenchAdProvider;
import com.velvotra.director.bench.fullscreennative.FullScreenNativeInterstitialBenchAdProvider;
import com.velvotra.director.bench.max.MaxInterstitialBenchAdProvider;
import com.velvotra.director.bench.pangle.PangleAppOpenBenchAdProvider;
import com.velvotra.director.bench.pangle.PangleInterstitialBenchAdProvider;
import com.welvelix.common.AppStateController;
import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 基准广告。
 * 这是个特殊的广告渠道。
 * 相当于是在AdTiny的广告渠道之外多插入一些其他（或许是同一家）的广告，
 * 在AdTiny无广告等情况下按展示策略提供这些额外渠道的广告。
 */
public class BenchAds {
    final static ThLog gDebug = ThLog.createCommonLogger("BenchAds");

    /**
     * Keys of the config object. Each provider_list entry carries provider_name, param and
     * show_policies, and the max provider reads its unit id from param.id.
     */
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_LOAD_POLICY = "load_policy";
    private static final String KEY_SHOW_POLICY = "show_policy";
    private static final String KEY_PROVIDER_LIST = "provider_list";
    private static final String KEY_PROVIDER_NAME = "provider_name";
    private static final String KEY_PARAM = "param";
    private static final String KEY_SHOW_POLICIES = "show_policies";
    private static final String KEY_ID_AD_UNIT_ID = "id";

    /**
     * The accepted provider_name values; createBenchAdProvider returns null for any other name.
     */
    private static final String PROVIDER_MAX_INTERSTITIAL = "max_interstitial";
    private static final String PROVIDER_FULL_SCREEN_NATIVE_INTERSTITIAL = "native_interstitial";
    private static final String PROVIDER_PANGLE_INTERSTITIAL = "pangle_interstitial";
    private static final String PROVIDER_PANGLE_APP_OPEN = "pangle_appopen";
    private static final String PROVIDER_FULL_SCREEN_NATIVE_APPOPEN = "native_appopen";

    private static volatile BenchAds gInstance;
    /**
     * Order follows provider_list in the config. getReadyAd returns the first match in this order,
     * so earlier entries take priority.
     */
    private final List<BenchAdProvider> mBenchAdProviders = new ArrayList<>();
    /**
     * False until refreshAdsConfig finds enabled set to true; while false, loads, stops and
     * queries do nothing.
     */
    boolean mEnabled;

    public static BenchAds getInstance() {
        if (gInstance == null) {
            synchronized (BenchAds.class) {
                if (gInstance == null) {
                    gInstance = new BenchAds();
                }
            }
        }
        return gInstance;
    }

    /**
     * Runs once, because the class is a singleton, so exactly one app-state listener is
     * registered.
     */
    private BenchAds() {
        AdsAppStateController.getInstance().addListener(new AdsAppStateController.AppStateChangeListener() {
            @Override
            public void onAppGoForeground() {
                if (!mEnabled) {
                    return;
                }

                gDebug.d("onAppGoForeground");
                if (BenchAdLoadPolicyHelper.getInstance().shouldAutoLoadAfterAppGoForeground()) {
                    gDebug.d("Delay 10s to load ads after app go foreground to avoid double requesting of admob.");
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The 10 s load is posted on the main looper. loadAds checks mEnabled again
                    // when it runs, so disabling within that window stops it from starting.
                    handler.postDelayed(BenchAds.this::loadAds, 10000L);
                } else {
                    gDebug.d("AutoLoadAfterAppGoForeground not enabled, don't start loading ads.");
                }
            }

            @Override
            public void onAppGoBackground() {
                if (!mEnabled) {
                    return;
                }

                stopLoadingAds();
            }
        });

    }

    /**
     * Pass the config in this order: toggle, policy helpers, provider list, stop dropped
     * providers, then an optional delayed load. The policy helpers are set before any load is
     * scheduled, so scheduled work sees the new policies.
     */
    public void refreshAdsConfig() {
        ThJSONObject benchAdsConfig = AdRemoteConfigHelper.getBenchAdConfig();

        if (benchAdsConfig == null) {
            gDebug.d("Not found bench ad config. Disable bench ads");
            // reset stops loading, drops all providers and clears the load policy.
            reset();
            return;
        }

        {
            // 这个log可能会很长
            gDebug.d("BenchAdsConfig: " + benchAdsConfig);
        }

        if (!benchAdsConfig.getBoolean(KEY_ENABLED)) {
            gDebug.d("Bench ads disabled.");
            // reset runs before mEnabled turns false because stopLoadingAds does nothing once
            // mEnabled is false.
            reset();
            mEnabled = false;
            return;
        }
        mEnabled = true;

        BenchAdLoadPolicyHelper.getInstance().set(benchAdsConfig.getJSONObject(KEY_LOAD_POLICY));
        BenchAdShowPolicyHelper.getInstance().set(benchAdsConfig.getJSONObject(KEY_SHOW_POLICY));
        ThJSONArray providerListConfig = benchAdsConfig.getJSONArray(KEY_PROVIDER_LIST);

        List<BenchAdProvider> latestProviderList = new ArrayList<>();
        if (providerListConfig != null && providerListConfig.length() > 0) {
            for (int i = 0; i < providerListConfig.length(); ++i) {
                // Entries that are not JSON objects are skipped.
                ThJSONObject item = providerListConfig.getJSONObject(i);
                if (item == null) {
                    continue;
                }

                // A provider is reused only when its signature equals this entry's full JSON text,
                // so a provider keeps its loaded ad across refreshes. Changing any field, such as
                // param.id, builds a new provider instead.
                BenchAdProvider exist = getExistProvider(item);
                if (exist == null) {
                    BenchAdProvider benchAdProvider = createBenchAdProviderByJson(item);
                    if (benchAdProvider != null) {
                        gDebug.d("Add provider: " + benchAdProvider);
                        latestProviderList.add(benchAdProvider);
                    }
                } else {
                    gDebug.d("Already has provider: " + item);
                    latestProviderList.add(exist);
                }
            }
        }

        // 销毁两次拉取之间没有用的Provider
        for (BenchAdProvider existProvider : mBenchAdProviders) {
            // Only dropped providers are stopped; reused ones keep loading.
            if (existProvider instanceof AutoLoadBenchAdProvider && !latestProviderList.contains(existProvider)) {
                ((AutoLoadBenchAdProvider) existProvider).stopLoadingAds();
            }
        }

        // The list is replaced in place because the field is final.
        mBenchAdProviders.clear();
        mBenchAdProviders.addAll(latestProviderList);

        gDebug.d("BenchAdProvider Count: " + mBenchAdProviders.size());
        for (BenchAdProvider provider : mBenchAdProviders) {
            gDebug.d("adProvider: " + provider.getSignature() + ", type:" + provider.getBenchAdType());
        }

        // Loading starts here only if the foreground policy is on and the app is in the foreground
        // right now.
        if (BenchAdLoadPolicyHelper.getInstance().shouldAutoLoadAfterAppGoForeground()) {
            if (AppStateController.getInstance().isForeground()) {
                gDebug.d("Delay 10s to load ads after refresh ads config to avoid double requesting of admob.");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(this::loadAds, 10000L);
            } else {
                gDebug.d("AutoLoadAfterAppGoForeground not enabled, don't start loading ads.");
            }
        } else {
            gDebug.d("AutoLoadAfterAppGoForeground not enabled, don't start loading ads.");
        }
    }

    /**
     * Order matters: loading is stopped while the providers are still in the list, and only then
     * is the list cleared.
     */
    private void reset() {
        stopLoadingAds();
        mBenchAdProviders.clear();
        BenchAdLoadPolicyHelper.getInstance().set(null);
    }

    /**
     * Linear scan that returns the first provider whose signature equals the entry's toString(),
     * or null.
     */
    private BenchAdProvider getExistProvider(ThJSONObject paramJson) {
        String signature = paramJson.toString();
        for (BenchAdProvider provider : mBenchAdProviders) {
            if (provider.getSignature().equals(signature)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Returns null when provider_name is missing or the factory rejects the entry. show_policies
     * is null when absent, and only BaseBenchAdProvider instances receive it.
     */
    private BenchAdProvider createBenchAdProviderByJson(@NonNull ThJSONObject providerConfig) {
        String adProviderName = providerConfig.getString(KEY_PROVIDER_NAME);
        if (adProviderName == null) {
            gDebug.e("Failed to get provider_name");
            return null;
        }

        String signature = providerConfig.toString();
        ThJSONObject paramJson = providerConfig.getJSONObject(KEY_PARAM);

        // 在 provider 中存储展示策略，后续确定能否作为该策略的展示对象
        String[] showPolicies = providerConfig.getStringArray(KEY_SHOW_POLICIES, null);
        BenchAdProvider provider = createBenchAdProvider(adProviderName, paramJson, signature);
        if (provider instanceof BaseBenchAdProvider) {
            ((BaseBenchAdProvider) provider).setShowPolicies(showPolicies);
        }

        return provider;
    }

    /**
     * max_interstitial needs param with a non-empty id. The pangle types need param and a non-null
     * create() result. Both native types ignore param and need only the signature.
     */
    @Nullable
    private static BenchAdProvider createBenchAdProvider(String adProviderName, ThJSONObject configParamJson, String signature) {
        switch (adProviderName) {
            case PROVIDER_MAX_INTERSTITIAL: {
                if (configParamJson == null) {
                    gDebug.e("Failed to get max interstitial, paramJson is null");
                    return null;
                }

                String adUnitId = configParamJson.getString(KEY_ID_AD_UNIT_ID);
                if (TextUtils.isEmpty(adUnitId)) {
                    gDebug.d("Failed to get ad unit id for max_interstitial");
                    return null;
                }

                return new MaxInterstitialBenchAdProvider(adUnitId, signature);
            }
            case PROVIDER_FULL_SCREEN_NATIVE_INTERSTITIAL: {
                return new FullScreenNativeInterstitialBenchAdProvider(signature);
            }

            case PROVIDER_PANGLE_INTERSTITIAL: {
                if (configParamJson == null) {
                    gDebug.e("Failed to get pangle interstitial, paramJson is null");
                    return null;
                }

                PangleInterstitialBenchAdProvider adProvider = PangleInterstitialBenchAdProvider.create(configParamJson, signature);
                if (adProvider == null) {
                    gDebug.e("Failed to create PangleInterstitialBenchAdProvider by json: " + configParamJson);
                }
                return adProvider;
            }

            case PROVIDER_PANGLE_APP_OPEN: {
                if (configParamJson == null) {
                    gDebug.e("Failed to get pangle app open, paramJson is null");
                    return null;
                }

                PangleAppOpenBenchAdProvider adProvider = PangleAppOpenBenchAdProvider.create(configParamJson, signature);
                if (adProvider == null) {
                    gDebug.e("Failed to create PangleAppOpenBenchAdProvider by json: " + configParamJson);
                }
                return adProvider;
            }

            case PROVIDER_FULL_SCREEN_NATIVE_APPOPEN:
                return new FullScreenNativeAppOpenBenchAdProvider(signature);

            default: {
                gDebug.e("Unknown provider name: " + adProviderName);
                return null;
            }
        }
    }

    /**
     * Same as passing no policy: every enabled show policy is tried.
     */
    public BenchAdProvider getReadyAd(@NonNull BenchAdType adType) {
        return getReadyAd(adType, null);
    }

    /**
     * A specified policy is used as given; it is not checked against BenchAdShowPolicyHelper.
     * Provider order comes before policy order. For example, with ready interstitial providers A
     * (serves p2) then B (serves p1), and enabled policies [p1, p2], A is returned, because its
     * loop finds p2 before B is looked at.
     */
    public BenchAdProvider getReadyAd(@NonNull BenchAdType adType, @Nullable BenchAdShowPolicy specifiedPolicy) {
        if (!mEnabled) {
            return null;
        }

        List<BenchAdShowPolicy> allEnabledShowPolicies;
        if (specifiedPolicy != null) {
            allEnabledShowPolicies = new ArrayList<>();
            allEnabledShowPolicies.add(specifiedPolicy);
        } else {
            allEnabledShowPolicies = BenchAdShowPolicyHelper.getInstance().getAllEnabledShowPolicies();
        }

        for (BenchAdProvider adProvider : mBenchAdProviders) {
            // 存在满足广告类型的 provider 且存在已加载完成的广告
            if (adType == adProvider.getBenchAdType() && adProvider.isAdReady()) {
                for (BenchAdShowPolicy policy : allEnabledShowPolicies) {
                    if (adProvider.containShowPolicy(policy.getPolicyKey())) {
                        // 广告平台支持展示指定策略的广告才返回
                        return adProvider;
                    }
                }
            }
        }
        return null;
    }

    @NonNull
    public List<BenchAdProvider> getAllReadyAd(BenchAdType benchAdType) {
        List<BenchAdProvider> ready = new ArrayList<>();
        if (!mEnabled) {
            return ready;
        }

        for (BenchAdProvider benchAdProvider : mBenchAdProviders) {
            if (benchAdType == benchAdProvider.getBenchAdType() && benchAdProvider.isAdReady()) {
                ready.add(benchAdProvider);
            }
        }

        return ready;
    }

    /**
     * Starts loading only on providers that have no ready ad and can auto-load; other providers
     * are left alone.
     */
    final void loadAds() {
        if (mEnabled) {
            gDebug.d("startLoadAds, provider count: " + mBenchAdProviders.size());
            for (BenchAdProvider adProvider : mBenchAdProviders) {
                if (!adProvider.isAdReady()) {
                    if (adProvider instanceof AutoLoadBenchAdProvider) {
                        ((AutoLoadBenchAdProvider) adProvider).startLoadingAds();
                    }
                }
            }
        }
    }

    /**
     * 在AdTiny无广告可展示后进行调用，以确保AdTiny无广告时会存在Bench广告
     *
     * @param benchAdType 广告类型
     */
    public void reportGoingToShowButVelvoTraNoAds(BenchAdType benchAdType) {
        if (!mEnabled) {
            return;
        }

        gDebug.d("reportGoingToShow, benchAdType: " + benchAdType);

        // Only providers of the reported type are loaded, and only when the show-opportunity load
        // policy is on.
        if (BenchAdLoadPolicyHelper.getInstance().shouldAutoLoadWhenReportShowOpportunity()) {
            loadAds(benchAdType);
        } else {
            gDebug.d("shouldAutoLoadWhenReportShowOpportunity is false, don't load ads");
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Same rules as loadAds(), limited to one ad type.
     */
    private void loadAds(BenchAdType benchAdType) {
        if (mEnabled) {
            for (BenchAdProvider adProvider : mBenchAdProviders) {
                if (adProvider.getBenchAdType() == benchAdType) {
                    if (!adProvider.isAdReady()) {
                        if (adProvider instanceof AutoLoadBenchAdProvider) {
                            gDebug.d("loadAds, benchAdType: " + benchAdType);
                            ((AutoLoadBenchAdProvider) adProvider).startLoadingAds();
                        }
                    }
                }
            }
        }
    }

    /**
     * 应用切到后台或重置配置时，停止所有可自动加载广告的Provider的广告加载
     */
    final void stopLoadingAds() {
        // Every auto-loading provider is stopped, whatever its type or readiness.
        if (mEnabled) {
            gDebug.d("stopLoadAds, provider count: " + mBenchAdProviders.size());
            for (BenchAdProvider adProvider : mBenchAdProviders) {
                if (adProvider instanceof AutoLoadBenchAdProvider) {
                    ((AutoLoadBenchAdProvider) adProvider).stopLoadingAds();
                }
            }
        }
    }
}
