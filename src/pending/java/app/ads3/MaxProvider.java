/*
 * Adapts the AppLovin MAX SDK to the AdNetwork interface. The constructor builds one provider per
 * ad format, and the getters hand them out. initialize starts SDK initialisation under a Firebase
 * Performance trace and starts an InitTimeoutTimer that polls the SDK and posts to the main
 * handler. Mute and backup-ads settings are stored first and pushed to the SDK straight away only
 * once initialized is true; before that, onSdkInitialized applies them before it calls the
 * InitCallback.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import ads2.AdNetwork;
import com.velvotra.core.AdsConfig;
import ads2.AdsManager;
import com.velvotra.core.AdsUtils;
import ads2.InitCallback;
import app.logging.Logger2;
import com.google.firebase.perf.FirebasePerformance;

public final class MaxProvider implements AdNetwork {
    public static final Logger2 LOG = Logger2.getLogger(MaxProvider.class);
    /**
     * Built once in the constructor and returned by the getters below as paired there; for
     * example, getInterstitialAds returns settingsProvider and getAppOpenAds returns
     * nativeProvider.
     */
    public final MaxBannerAdProvider appOpenProvider;
    public final Context context;
    public final AppOpenAdProvider commonProvider;
    public final PlaybackState2 interstitialProvider;
    public final PlaybackState2 nativeProvider;
    public final RewardedInterstitialProvider rewardedInterstitialProvider;
    public final RewardedAdProvider rewardedProvider;
    public final SettingsProvider settingsProvider;
    /**
     * Requested mute state, stored even before init; onSdkInitialized copies it to the SDK when it
     * is true.
     */
    public boolean muted = false;
    /**
     * Main-thread handler on which InitTimeoutTimer posts its completion tasks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Elapsed-realtime stamp taken in initialize; onSdkInitialized subtracts it to log init
     * latency.
     */
    public long initStartTime = 0;
    /**
     * Set only by onSdkInitialized; while it is false, setMute and setUseBackupAds only record
     * their value.
     */
    public boolean initialized = false;
    public boolean useBackupAds = false;

    public MaxProvider(Context context) {
        // The application context is kept for SDK calls, while appOpenProvider and commonProvider
        // below receive the context argument as passed.
        this.context = context.getApplicationContext();
        this.settingsProvider = new SettingsProvider();
        this.rewardedProvider = new RewardedAdProvider();
        this.rewardedInterstitialProvider = new RewardedInterstitialProvider(this.context);
        this.interstitialProvider = new PlaybackState2(false);
        this.nativeProvider = new PlaybackState2(true);
        this.appOpenProvider = new MaxBannerAdProvider(context);
        this.commonProvider = new AppOpenAdProvider(context);
    }

    /**
     * Finishes initialisation. It logs the latency since initStartTime (a start at 1,000 ms and a
     * call at 2,350 ms log 1350ms), marks the provider initialized and applies the stored
     * settings. The callback runs last, so it sees those settings already in place.
     */
    public static void onSdkInitialized(MaxProvider maxProvider, InitCallback initCallback) {
        long elapsedRealtime = SystemClock.elapsedRealtime() - maxProvider.initStartTime;
        Context context = maxProvider.context;
        String message = "==> onSdkInitialized, latency: " + elapsedRealtime + "ms, AppLovinSdk.initialized: "
                + AppLovinSdk.getInstance(context).isInitialized();
        LOG.info(message);
        maxProvider.initialized = true;
        if (maxProvider.muted) {
            AppLovinSdk.getInstance(context).getSettings().setMuted(maxProvider.muted);
        }
        if (maxProvider.useBackupAds) {
            maxProvider.updateDisabledAdUnitIds();
        }
        initCallback.onInitialized();
    }

    /**
     * Keeps the SDK extra parameter disable_b2b_ad_unit_ids in line with useBackupAds. When the
     * flag is on, the parameter lists the configured interstitial and rewarded unit ids; when it
     * is off, the parameter is removed if present. With backup ads on, a null config or two empty
     * ids leave the SDK settings untouched.
     */
    public final void updateDisabledAdUnitIds() {
        String unitStr;
        if (this.useBackupAds) {
            AdsConfig adsConfig = AdsManager.getInstance().getAdsConfig();
            if (adsConfig == null) {
                return;
            }
            String rewardedAdUnitId = adsConfig.rewardedAdUnitId;
            String interstitialAdUnitId = adsConfig.interstitialAdUnitId;
            ArrayList arrayList = new ArrayList();
            if (!TextUtils.isEmpty(interstitialAdUnitId)) {
                arrayList.add(interstitialAdUnitId);
            }
            if (!TextUtils.isEmpty(rewardedAdUnitId)) {
                arrayList.add(rewardedAdUnitId);
            }
            if (arrayList.isEmpty()) {
                return;
            }
            // Joins the ids with commas: interstitial A and rewarded B give A,B, and only B gives
            // B.
            Iterator it = arrayList.iterator();
            if (!it.hasNext()) {
                unitStr = "";
            } else {
                StringBuilder sb2 = new StringBuilder((String) it.next());
                while (it.hasNext()) {
                    sb2.append(",");
                    sb2.append((String) it.next());
                }
                unitStr = sb2.toString();
            }
            LOG.info("Disable backup ads loading, unitStr: " + unitStr);
            AppLovinSdk.getInstance(this.context).getSettings().setExtraParameter("disable_b2b_ad_unit_ids", unitStr);
            return;
        }
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(this.context).getSettings();
        // The parameter is set to null only when the key exists, so a settings map without it
        // stays as it is.
        if (settings.getExtraParameters().containsKey("disable_b2b_ad_unit_ids")) {
            settings.setExtraParameter("disable_b2b_ad_unit_ids", null);
        }
    }

    @Override // ads2.AdNetwork
    public final void clearAdCache() {
        // Clears the cache held by the AdRevenueReporter singleton; no state in this provider is
        // reset.
        AdRevenueReporter.getInstance().adCache.clear();
    }

    @Override // ads2.AdNetwork
    public final AdsManager.RewardedAds getRewardedAds() {
        return this.rewardedProvider;
    }

    @Override // ads2.AdNetwork
    public final String getName() {
        return "max";
    }

    @Override // ads2.AdNetwork
    public final AdsManager.BannerAdFactory getBannerAdFactory() {
        return this.appOpenProvider;
    }

    @Override // ads2.AdNetwork
    public final AdsManager.InterstitialAds getInterstitialAds() {
        return this.settingsProvider;
    }

    @Override // ads2.AdNetwork
    public final AdsManager.RewardedInterstitialAds getRewardedInterstitialAds() {
        return this.rewardedInterstitialProvider;
    }

    @Override // ads2.AdNetwork
    public final AdsManager.AppOpenAds getAppOpenAds() {
        return this.nativeProvider;
    }

    @Override // ads2.AdNetwork
    public final AdsManager.AppOpenAds getAppOpenFallbackAds() {
        return this.interstitialProvider;
    }

    @Override // ads2.AdNetwork
    public final AdsManager.SplashAds getSplashAds() {
        return this.commonProvider;
    }

    @Override // ads2.AdNetwork
    public final void initialize(@Nullable String sdkKey, @NonNull InitCallback initCallback) {
        Context context = this.context;
        AppLovinSdkInitializationConfiguration build = AppLovinSdkInitializationConfiguration.builder(sdkKey, context).setMediationProvider("max").build();
        LOG.info("Max do initialize");
        FirebasePerformance.getInstance();
        Trace trace = FirebasePerformance.getInstance().newTrace("MaxMediationInit");
        trace.start();
        // Stamped before the SDK call so that the latency logged in onSdkInitialized covers the
        // whole init.
        this.initStartTime = SystemClock.elapsedRealtime();
        // The SDK listener only stops the trace; the InitCallback is reached through the timer
        // started next, not through this listener.
        AppLovinSdk.getInstance(context).initialize(build, new TraceStopInitListener(trace));
        new InitTimeoutTimer(this, initCallback).start();
    }

    @Override // ads2.AdNetwork
    public final AdsManager.BaseNativeAdPresenter<?, ?, ?> createBaseNativeAdPresenter() {
        return new PositionListener();
    }

    @Override // ads2.AdNetwork
    public final void setConsent() {
        // Always grants consent and opts out of do-not-sell, whatever the caller's state.
        AppLovinPrivacySettings.setHasUserConsent(true, this.context);
        AppLovinPrivacySettings.setDoNotSell(false, this.context);
    }

    @Override // ads2.AdNetwork
    public final void setMute(boolean mute) {
        this.muted = mute;
        // Before init, the value waits in muted for onSdkInitialized.
        if (this.initialized) {
            AppLovinSdk.getInstance(this.context).getSettings().setMuted(this.muted);
        }
    }

    @Override // ads2.AdNetwork
    public final void setTestDeviceEnabled(boolean enabled) {
        RequestConfiguration build;
        if (enabled) {
            // Registers the hashed Android id as the only test device; disabling installs an empty
            // configuration in its place.
            build = new RequestConfiguration.Builder().setTestDeviceIds(Collections.singletonList(AdsUtils.getHashedAndroidId(this.context))).build();
        } else {
            build = new RequestConfiguration.Builder().build();
        }
        MobileAds.setRequestConfiguration(build);
    }

    @Override // ads2.AdNetwork
    public final void setUseBackupAds(boolean useBackupAds) {
        this.useBackupAds = useBackupAds;
        // Before init, onSdkInitialized applies the stored flag. After init, the extra parameter
        // is updated at once, which includes removing it when the flag is turned off.
        if (this.initialized) {
            updateDisabledAdUnitIds();
        }
    }

    @Override // ads2.AdNetwork
    public final void setVerboseLogging(boolean enabled) {
        AppLovinSdk.getInstance(this.context).getSettings().setVerboseLogging(enabled);
    }

    @Override // ads2.AdNetwork
    public final void showMediationDebugger(Activity activity) {
        // Uses the SDK instance obtained from the given activity rather than the stored context.
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }
}
