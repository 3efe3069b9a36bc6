/*
 * Starts the AppLovin SDK at most once at a time and queues every initialize callback until it
 * finishes. The app id comes from remote config at ads/BenchAdConfig, under init_param.max.app_id.
 * InitTimeoutTimer detects completion by polling, then flushes the queue on the main thread and
 * flips the flags. The flags are plain booleans shared with that main-thread code.
 */
package lornezo.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import com.velvotra.core.AdsUtils;

import app.ads2.AdConfigChecker;

import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;

import bench.ad.AdInitializer;
import bench.InitListener;

import java.util.ArrayList;
import java.util.Collections;

import com.welvelix.common.ThinkApplication;
import app.logging.Logger2;

public final class MaxSdkManager implements AdInitializer {
    public static final Logger2 LOG = new Logger2("MaxAds");
    public static volatile MaxSdkManager instance;
    /**
     * Set to true only by initSuccess or the timer's timeout path, never by a missing app id.
     */
    public boolean initialized;
    /**
     * True from the start of SDK initialization until the timer releases the queue.
     */
    public boolean initStarted;
    public final ArrayList<InitCallback> pendingCallbacks = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final boolean isInitialized() {
        return initialized;
    }

    @Override
    public final void initialize(@NonNull ThinkApplication adUnitContext, @Nullable InitListener initCallback) {
        ArrayList<InitCallback> list = this.pendingCallbacks;
        // A second call while init is running is queued and answered when init completes.
        if (initStarted) {
            list.add(initCallback);
            return;
        }
        // The first caller is queued too, so every caller is answered by the same flush.
        list.add(initCallback);
        ThJSONObject adsConfig = AppRemoteConfigController.getInstance().getJsonObject("ads", "BenchAdConfig", null);
        ThJSONObject maxParam;
        String appId = null;
        // Each step of the config path may be absent; any missing level leaves appId null.
        if (adsConfig != null && (maxParam = adsConfig.getJSONObject("init_param")) != null) {
            maxParam = maxParam.getJSONObject("max");
        } else {
            maxParam = null;
        }
        if (maxParam != null) {
            appId = maxParam.getString("app_id");
        }
        // With no app id, the queued callbacks run at once and the flags stay unchanged, so
        // initialized remains false and a later call tries again.
        if (TextUtils.isEmpty(appId)) {
            for (InitCallback onInitialized : list) {
                onInitialized.onInitialized();
            }
            list.clear();
            return;
        }
        AppLovinSdkInitializationConfiguration build = AppLovinSdkInitializationConfiguration.builder(appId, adUnitContext)
                .setMediationProvider("max").build();
        LOG.debug("Max do initialize");
        AppLovinSdk.getInstance(adUnitContext).getSettings()
                .setVerboseLogging(Logger2.logLevel <= 2);
        AppLovinPrivacySettings.setHasUserConsent(true, adUnitContext);
        AppLovinPrivacySettings.setDoNotSell(false, adUnitContext);
        // In test mode, this device's hashed Android ID is registered as a Google Mobile Ads test
        // device; otherwise an empty configuration replaces any earlier one.
        if (AdConfigChecker.isTestMode(adUnitContext)) {
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().setTestDeviceIds(
                            Collections.singletonList(AdsUtils.getHashedAndroidId(adUnitContext)))
                            .build());
        } else {
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().build());
        }
        // The SDK listener only logs; the timer started next is what marks completion and releases
        // callbacks.
        AppLovinSdk.getInstance(adUnitContext).initialize(build, new SdkInitListener());
        new InitTimeoutTimer(this, adUnitContext).start();
        this.initStarted = true;
    }

    /**
     * Runs on the main handler; it answers every queued callback, empties the queue, and leaves
     * the manager marked initialized.
     */
    public static void initSuccess(MaxSdkManager maxSdkManager) {
        LOG.debug("onSdkInitialized");
        for (InitCallback onInitialized : maxSdkManager.pendingCallbacks) {
            onInitialized.onInitialized();
        }
        maxSdkManager.pendingCallbacks.clear();
        maxSdkManager.initStarted = false;
        maxSdkManager.initialized = true;
    }
}
