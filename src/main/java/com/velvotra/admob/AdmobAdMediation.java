/*
 * Connects the Google Mobile Ads SDK to the app's AdMediation interface. The constructor builds
 * the format providers once, and each getter returns the same instance every time. initialize
 * starts the SDK on a new thread and polls the volatile mIsInitialized flag, which the SDK's
 * completion callback sets, before notifying the listener on the main thread. setMute and that
 * callback both read mIsMute, so a mute asked for before startup still reaches the SDK.
 */
package com.velvotra.admob;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.velvotra.core.AdMediation;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsUtils;
import com.welvelix.common.ThLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdmobAdMediation implements AdMediation {

    private static final ThLog gDebug = ThLog.fromClass(AdmobAdMediation.class);

    @NonNull
    @Override
    public String getName() {
        return "admob";
    }

    private final AdmobInterstitialAdProvider mInterstitialAdProvider;
    private final AdmobRewardedAdProvider mRewardedAdProvider;
    private final AdmobRewardedInterstitialAdProvider mRewardedInterstitialAdProvider;
    private final AdmobNativeAdProvider mNativeAdProvider;
    private final AdmobNativeAdProvider mFullScreenNativeAdProvider;
    private final AdmobBannerAdProvider mBannerAdProvider;
    private final AdmobAppOpenAdProvider mAppOpenAdProvider;

    /**
     * Application context; the rewarded provider gets it, while the interstitial, rewarded
     * interstitial, banner and app-open providers get the context as passed.
     */
    final Context mAppContext;

    /**
     * Main-thread handler that delivers the initialization listener call.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile because the completion callback writes it while the polling timer and setMute read
     * it.
     */
    private volatile boolean mIsInitialized = false;
    private boolean mIsMute = false;

    public AdmobAdMediation(Context context) {
        mAppContext = context.getApplicationContext();

        mInterstitialAdProvider = new AdmobInterstitialAdProvider(context);
        mRewardedAdProvider = new AdmobRewardedAdProvider(mAppContext);
        mRewardedInterstitialAdProvider = new AdmobRewardedInterstitialAdProvider(context);
        mNativeAdProvider = new AdmobNativeAdProvider(false);
        // Same class as the regular native provider, built with true; it is returned by
        // fullScreenNativeAdProvider.
        mFullScreenNativeAdProvider = new AdmobNativeAdProvider(true);
        mBannerAdProvider = new AdmobBannerAdProvider(context);
        mAppOpenAdProvider = new AdmobAppOpenAdProvider(context);
    }

    @Override
    public void initialize(@Nullable String applovinKey, @NonNull OnAdMediationInitializedListener listener) {
        gDebug.d("Admob do initialize");
        // Once initialized, later calls do nothing.
        if (mIsInitialized) {
            return;
        }
        // Firebase Performance trace timing SDK startup; it is stopped in the completion callback.
        final Trace mediationInitTrace = FirebasePerformance.getInstance().newTrace("AdmobMediationInit");
        mediationInitTrace.start();
        final long initializeSdkTimestamp = SystemClock.elapsedRealtime();
        // MobileAds.initialize runs on a fresh thread, so the caller does not wait for it.
        new Thread(() -> MobileAds.initialize(mAppContext, initializationStatus -> {
            mediationInitTrace.stop();
            gDebug.d("Admob initialize complete, used: " + (SystemClock.elapsedRealtime() - initializeSdkTimestamp) + "ms");
            // Logs each mediation adapter's state, latency and description.
            for (Map.Entry<String, AdapterStatus> entry : initializationStatus.getAdapterStatusMap().entrySet()) {
                AdapterStatus adapterStatus = entry.getValue();
                gDebug.d("adapter: " + entry.getKey() + ", state: " + adapterStatus.getInitializationState()
                        + ", latency: " + adapterStatus.getLatency() + ", desc: " + adapterStatus.getDescription());
            }
            // Set before mIsMute is read, so any later setMute call goes straight to the SDK.
            mIsInitialized = true;
            // setMute before this point only stored the flag.
            if (mIsMute) {
                MobileAds.setAppMuted(true);
            }
        })).start();

        // Polls every 200 ms for up to 5 s; the listener is notified once, initialized or not.
        new CountDownTimer(5000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mIsInitialized) {
                    cancel();
                    // Posted to the main handler. For example, a startup finishing at 1.3 s is
                    // noticed on the tick at 1.4 s.
                    mHandler.post(listener::onInitialized);
                }
            }

            @Override
            public void onFinish() {
                // For example, a startup taking 8 s is still reported at 5 s; mIsInitialized turns
                // true later on its own.
                mHandler.post(listener::onInitialized);
            }
        }.start();
    }

    @Override
    public void grantPrivacySettings() {
        // AdMob takes consent from UMP; nothing to grant here.
    }

    @Override
    public void openTestSuite(Activity activity) {
        // A failure to open the ad inspector is only logged.
        MobileAds.openAdInspector(activity, adInspectorError -> {
            if (adInspectorError != null) {
                gDebug.e("Failed to open ad inspector: " + adInspectorError.getMessage());
            }
        });
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        gDebug.w("Admob does not support enable log programmatically");
    }

    @Override
    public void setTestAdsEnabled(boolean enabled) {
        if (enabled) {
            // Registers this device's test id from AdsUtils, so requests from it get test ads.
            List<String> testDeviceIds = Collections.singletonList(AdsUtils.getAdmobTestDeviceId(mAppContext));
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            );
        } else {
            // An empty configuration replaces the earlier one and so clears the test device list.
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().build()
            );
        }
    }

    @Override
    public void setMute(boolean mute) {
        // Always stored, so the init callback can apply it if the SDK is not ready yet.
        mIsMute = mute;
        if (mIsInitialized) {
            MobileAds.setAppMuted(mute);
        }
    }

    @Override
    public void setDisableBackupAdsLoading(boolean disable) {
        // Backup ad loading is an AppLovin MAX setting; AdMob has none.
    }

    @Override
    public Ads.InterstitialAdProvider interstitialAdProvider() {
        return mInterstitialAdProvider;
    }

    @Override
    public Ads.RewardedAdProvider rewardedAdProvider() {
        return mRewardedAdProvider;
    }

    @Override
    public Ads.RewardedInterstitialAdProvider rewardedInterstitialAdProvider() {
        return mRewardedInterstitialAdProvider;
    }

    @Override
    public Ads.NativeAdProvider nativeAdProvider() {
        return mNativeAdProvider;
    }

    @Override
    public Ads.NativeAdProvider fullScreenNativeAdProvider() {
        return mFullScreenNativeAdProvider;
    }

    @Override
    public Ads.BannerAdProvider bannerAdProvider() {
        return mBannerAdProvider;
    }

    @Override
    public Ads.AppOpenAdProvider appOpenAdProvider() {
        return mAppOpenAdProvider;
    }

    @NonNull
    @Override
    public Ads.BaseNativeAdPresenter<?, ?, ?> createNativeAdPresenter() {
        // A new presenter on each call, unlike the shared providers.
        return new AdmobNativeAdPresenter();
    }

    @Override
    public void setAdmobWaterfallUnits(@Nullable Set<String> adUnits) {
        // The units are AdMob's own here; the list only matters when AdMob runs under MAX.
    }
}
