/*
 * Adapts the AdMob SDK to the AdNetworkAdapter interface. The constructor builds one provider
 * object per ad format, and each getter returns that same instance, so all callers share one
 * provider per format for the adapter's life. initialize returns at once when initialized is set;
 * otherwise it starts a background thread and an InitWaitTimer, and the timer is the one given the
 * callback. setMute always stores the flag but passes it to MobileAds only while sdkReady is set.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ironsource.cl_2;

import app.logging.Logger2;
import ads2.AdNetworkAdapter;
import ads2.AdsInitCallback;
import ads2.AdsManager;
import com.velvotra.core.AdsUtils;

import java.util.Collections;
import java.util.List;

public final class AdmobAdapter implements AdNetworkAdapter {
    public static final Logger2 logger = Logger2.forClass(AdmobAdapter.class);
    /**
     * Checked only by initialize. Once true, later initialize calls return without starting any
     * work.
     */
    public volatile boolean initialized;
    public boolean muted = false;
    /**
     * Gates setMute. While it is false, the mute flag is only stored in muted and the SDK is not
     * called.
     */
    public volatile boolean sdkReady;
    public final Context context;
    public final AdmobInterstitialAdProvider interstitialProvider;
    public final AdmobRewardedProvider rewardedProvider;
    public final AdmobRewardedInterstitialProvider rewardedInterstitialProvider;
    public final AdmobNativeAdProvider bannerProvider;
    public final AdmobNativeAdProvider nativeProvider;
    public final AdmobBannerAdProvider appOpenProvider;
    public final AdmobAppOpenAdProvider splashProvider;

    public AdmobAdapter(@NonNull Context context) {
        // Keeps the application context, which applyTestDevices uses to compute the hashed Android
        // ID.
        this.context = context.getApplicationContext();
        this.interstitialProvider = new AdmobInterstitialAdProvider(context);
        this.rewardedProvider = new AdmobRewardedProvider(context);
        this.rewardedInterstitialProvider = new AdmobRewardedInterstitialProvider(context);
        // bannerProvider and nativeProvider use the same provider class and differ only in the
        // boolean they are built with.
        this.bannerProvider = new AdmobNativeAdProvider(false);
        this.nativeProvider = new AdmobNativeAdProvider(true);
        this.appOpenProvider = new AdmobBannerAdProvider(context);
        this.splashProvider = new AdmobAppOpenAdProvider(context);
    }

    @Override
    public final AdsManager.BannerAdFactory getAppOpenProvider() {
        return this.appOpenProvider;
    }

    @Override
    public final AdsManager.BaseNativeAdPresenter<?, ?, ?> createAdFactory() {
        return new AdmobNativeAdPresenter();
    }

    @Override
    public final AdsManager.InterstitialAds getInterstitialProvider() {
        return this.interstitialProvider;
    }

    @Override
    public final AdsManager.RewardedAds getRewardedInterstitialProvider() {
        return this.rewardedInterstitialProvider;
    }

    @Override
    public final AdsManager.RewardedInterstitialAds getRewardedProvider() {
        return this.rewardedProvider;
    }

    @Override
    public final AdsManager.AppOpenAds getNativeProvider() {
        return this.nativeProvider;
    }

    @Override
    public final AdsManager.AppOpenAds getBannerProvider() {
        return this.bannerProvider;
    }

    @Override
    public final AdsManager.SplashAds getSplashProvider() {
        return this.splashProvider;
    }

    @Override
    public final void initialize(@Nullable String appId, @NonNull AdsInitCallback callback) {
        logger.info("==> initialize");
        if (this.initialized) {
            return;
        }
        // The work runs on a new thread, not the caller's. initialize never calls the callback
        // itself; it passes the callback to the InitWaitTimer started next.
        new Thread(new cl_2(this, 2)).start();
        new InitWaitTimer(this, callback).start();
    }

    @Override
    public final void applyTestDevices(boolean test) {
        if (test) {
            // The test device list holds exactly one entry: the hashed Android ID of this device.
            List testDeviceIds = Collections.singletonList(AdsUtils.getHashedAndroidId(this.context));
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(requestConfiguration);
            return;
        }
        // When test is false, an empty RequestConfiguration is set. It replaces the whole
        // configuration, so any test device ids set earlier are dropped.
        RequestConfiguration requestConfiguration2 = new RequestConfiguration.Builder().build();
        MobileAds.setRequestConfiguration(requestConfiguration2);
    }

    @Override
    public final void setLogEnabled(boolean enabled) {
        // Logging cannot be switched on or off for this network. The call only logs a warning and
        // ignores the argument.
        logger.warnWithException("Admob does not support enable log programmatically", null);
    }

    @Override
    public final void setMute(boolean muted) {
        this.muted = muted;
        // Before sdkReady is set, the SDK is not told. The value stays in muted.
        if (this.sdkReady) {
            MobileAds.setAppMuted(muted);
        }
    }

    @Override
    public final void openInspector(Activity activity) {
        AdmobInspectorCallback callback = new AdmobInspectorCallback();
        MobileAds.openAdInspector(activity, callback);
    }

    /**
     * These three overrides are no-ops for this network: setDebugMode, preload and release do
     * nothing.
     */
    @Override
    public final void setDebugMode(boolean enable) {
    }

    @Override
    public final String getName() {
        return "admob";
    }

    @Override
    public final void preload() {
    }

    @Override
    public final void release() {
    }
}
