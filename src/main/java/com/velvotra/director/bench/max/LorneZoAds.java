/*
 * Initializes the AppLovin MAX SDK for bench ads through a singleton, using remote config found
 * under init_param.max. init() queues its caller, sets privacy and Google test-device options,
 * starts SDK initialization and then polls for readiness with a timer. onSdkInitialized, posted to
 * the main thread, answers every queued callback and updates the state flags. Calls that arrive
 * while an init is running only join the queue.
 */
package com.velvotra.director.bench.max;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.AdsUtils;
import com.velvotra.director.AdConfigHost;
import com.velvotra.director.AdRemoteConfigHelper;
import com.velvotra.director.bench.AdSdk;
import com.velvotra.director.bench.BenchAds;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.ThJSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LorneZoAds implements AdSdk {

    private static final ThLog gDebug = ThLog.createCommonLogger("MaxAds");
    private static volatile LorneZoAds gInstance;

    /**
     * Holds the callers waiting on the current init. It is emptied by the missing-app-id path and
     * by onSdkInitialized.
     */
    private final List<InitCallback> mInitCallbacks = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the end of a started init until onSdkInitialized. Once mIsInitialized is set,
     * nothing here resets it.
     */
    private boolean mIsInitingAds;
    private boolean mIsInitialized;

    public static LorneZoAds getInstance() {
        if (gInstance == null) {
            // Locks on BenchAds.class. The volatile field makes the constructed instance visible
            // to threads that skip the lock.
            synchronized (BenchAds.class) {
                if (gInstance == null) {
                    gInstance = new LorneZoAds();
                }
            }
        }
        return gInstance;
    }

    private LorneZoAds() {
    }

    @Override
    public void init(@NonNull Context context, @Nullable InitCallback initCallback) {
        // While an init is in progress, a new caller is queued for the pending outcome.
        if (mIsInitingAds) {
            if (initCallback != null) {
                mInitCallbacks.add(initCallback);
            }
            return;
        }

        if (initCallback != null) {
            mInitCallbacks.add(initCallback);
        }

        String appId = getAppId();
        // With no app_id in remote config, every queued callback gets false. The list is
        // cleared and the initing flag stays false, so a later call retries.
        if (TextUtils.isEmpty(appId)) {
            for (InitCallback callback : mInitCallbacks) {
                callback.onInitComplete(false);
            }
            mInitCallbacks.clear();
            return;
        }

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration
                .builder(appId, context)
                .setMediationProvider("max")
                .build();

        gDebug.d("Max do initialize");
        // The SDK's verbose logging follows the app's debug-log switch.
        AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(ThLog.isDebugLogEnabled());

        // Each init sets consent to granted and do-not-sell to false before the SDK initializes.
        AppLovinPrivacySettings.setHasUserConsent(true, context);
        AppLovinPrivacySettings.setDoNotSell(false, context);

        // With test ads on, the device's AdMob test id is registered with Google Mobile Ads.
        // Otherwise an empty configuration replaces any test ids set earlier.
        if (AdConfigHost.isTestAdsEnabled(context)) {
            List<String> testDeviceList = Collections.singletonList(AdsUtils.getAdmobTestDeviceId(context));
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceList).build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        } else {
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        }

        // The SDK's own completion callback only logs. Completion is detected by the timer below
        // instead.
        AppLovinSdk.getInstance(context)
                .initialize(initConfig, configuration ->
                        gDebug.d("onSdkInitialized by sdk"));

        // Polls every 200 ms for up to 5000 ms, which is about 25 checks. The first tick that sees
        // the SDK initialized cancels the timer, so onFinish does not run and completion fires
        // only once.
        final CountDownTimer initTimerOut = new CountDownTimer(5000, 200) {
            @Override
            public void onTick(long l) {
                if (AppLovinSdk.getInstance(context).isInitialized()) {
                    gDebug.d("Init success");
                    cancel();
                    mHandler.post(LorneZoAds.this::onSdkInitialized);
                }
            }

            @Override
            public void onFinish() {
                gDebug.d("init timeout");
                // On timeout, completion still runs, so the callbacks receive true even if the SDK
                // has not finished.
                mHandler.post(LorneZoAds.this::onSdkInitialized);
            }
        };
        initTimerOut.start();

        // Set after the timer starts. Timer ticks and posted completions arrive as later messages,
        // so this line runs before onSdkInitialized can clear the flag.
        mIsInitingAds = true;
    }

    /**
     * Answers the queued callbacks with true, empties the queue, then marks init as done. Because
     * init does not check mIsInitialized, a later call starts a fresh initialization.
     */
    private void onSdkInitialized() {
        gDebug.d("onSdkInitialized");
        for (InitCallback initCallback : mInitCallbacks) {
            initCallback.onInitComplete(true);
        }
        mInitCallbacks.clear();

        mIsInitingAds = false;
        mIsInitialized = true;
    }

    @Override
    public boolean isInit() {
        return mIsInitialized;
    }

    /**
     * Returns null when the bench config, init_param or max object is absent.
     */
    private static String getAppId() {
        ThJSONObject initParams = getInitParam();
        if (initParams == null) {
            return null;
        }
        return initParams.getString("app_id");
    }

    /**
     * Returns 0 when the max init params are missing, and otherwise the value getInt reads for
     * max_retry_times.
     */
    public static int getMaxRetryTimes() {
        ThJSONObject initParams = getInitParam();
        if (initParams == null) {
            return 0;
        }
        return initParams.getInt("max_retry_times");
    }

    /**
     * Walks from the bench config to init_param to max, returning null at the first missing level.
     */
    private static ThJSONObject getInitParam() {
        ThJSONObject benchAdConfig = AdRemoteConfigHelper.getBenchAdConfig();
        if (benchAdConfig == null) {
            return null;
        }
        ThJSONObject initParams = benchAdConfig.getJSONObject("init_param");
        if (initParams == null) {
            return null;
        }
        return initParams.getJSONObject("max");
    }
}
