/*
 * Wraps the Firebase Remote Config singleton in static state shared by every caller. init stores
 * the callback and starts two async tasks: one applies the fetch settings and one loads the XML
 * defaults. When both finish, actionWhenConfigSet runs on the main thread. That step marks the
 * helper ready, either at once or after the first fetch, then starts a fetch-and-activate and a
 * refresh timer that repeats every three hours. Typed getters check readiness, prefer a "test_"
 * key in test mode, and fall back to 0, false or null for absent keys. A successful fetch after
 * readiness reaches onFrcRefreshed, which calls onRefresh only when com_VersionId changed.
 */
package com.welvelix.common.remoteconfig;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;
import androidx.annotation.XmlRes;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.welvelix.common.AppContext;
import com.welvelix.common.InstallReferrerHelper;
import com.welvelix.common.ThLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebase Remote Config helper
 */
public class FrcHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("211D0C2C3A0B06021D"));
    /**
     * Version id recorded by the last onFrcRefreshed call. While it is 0, every refresh notifies.
     * That includes the case where com_VersionId is absent, because getVersionId then returns 0
     * and the value stays 0.
     */
    private static volatile long gLastRefreshedFrcVersionId = 0;
    @SuppressLint("StaticFieldLeak")
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static FrcHelperCallback gCallback;
    /**
     * Watchdog limit used by firebaseRemoteFetchAndActivate. It is longer than the 10 s fetch
     * timeout passed to Firebase, so the watchdog only fires when Firebase's own completion has
     * not arrived.
     */
    private static final int FETCH_TIMEOUT_IN_SECONDS = 15;
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms. It is both the first delay and the period of the refresh
     * timer.
     */
    private static final long AUTO_REFRESH_RATE = 3 * 60 * 60 * 1000; // 3h
    /**
     * Set to true by actionWhenConfigSet or onFetchComplete. Nothing shown sets it back to false.
     */
    private static boolean sIsReady = false;

    /**
     * When true, readiness waits for the first fetch unless activated remote values from an
     * earlier fetch already exist.
     */
    private static boolean sOnReadyDelayModeEnabled = true;

    /**
     * actionWhenConfigSet reads this flag once after setup, so it must be set before the async
     * setup in init completes to have any effect.
     */
    public static void setOnReadyDelayMode(boolean enabled) {
        sOnReadyDelayModeEnabled = enabled;
    }

    /**
     * The callback is stored before setup starts because actionWhenConfigSet and onFetchComplete
     * read gCallback as soon as the async tasks finish.
     */
    public static void init(@XmlRes int resId, @Nullable FrcHelperCallback callback) {
        gCallback = callback;
        initFirebaseRemoteConfig(resId);
        InstallReferrerHelper.recordInstallSource(AppContext.get());
    }

    /**
     * Uses com_VersionId as a marker. Its source is VALUE_SOURCE_REMOTE only when activated
     * fetched config holds that key, so values kept from an earlier fetch also count.
     */
    private static boolean hasEverFetchFromRemoteSuccessfully() {
        return mFirebaseRemoteConfig.getValue("com_VersionId").getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE;
    }

    /**
     * In test mode the key "test_" + key wins if it exists, so "ad_Enabled" would resolve to
     * "test_ad_Enabled". Otherwise the key is returned unchanged.
     */
    private static String getRealKey(String key) {
        if (AppRemoteConfigHost.isTestEnabled(AppContext.get())) {
            String testKey = "test_" + key;
            if (FrcHelper.exist(testKey)) {
                return testKey;
            }
        }
        return key;
    }

    /**
     * Reads Firebase's private activated and default caches by reflection, so a key counts as
     * present if either holds it. If reflection throws, the code falls through to the source check
     * at the end.
     */
    public static boolean exist(String key) {
        if (!isReady()) {
            gDebug.d("Frc is not ready. Key: " + key);
            return false;
        }

        try {
            // Fetched and activated values are checked first, then the XML defaults.
            Field field = FirebaseRemoteConfig.class.getDeclaredField("activatedConfigsCache");
            field.setAccessible(true);
            ConfigCacheClient configCacheClient = (ConfigCacheClient) field.get(mFirebaseRemoteConfig);
            if (configCacheClient != null) {
                if (exist(configCacheClient, key)) {
                    return true;
                }
            }

            field = FirebaseRemoteConfig.class.getDeclaredField("defaultConfigsCache");
            field.setAccessible(true);
            configCacheClient = (ConfigCacheClient) field.get(mFirebaseRemoteConfig);
            if (configCacheClient != null) {
                if (exist(configCacheClient, key)) {
                    return true;
                }
            }

            return false;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            gDebug.e(e);
        }

        // Just in case there is reflection issue, we use the original way to determine if a key exists.
        return mFirebaseRemoteConfig.getValue(key).getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC;
    }

    /**
     * A null container, meaning nothing is stored, or null configs both count as absent.
     */
    private static boolean exist(ConfigCacheClient client, String key) {
        ConfigContainer configContainer = client.getBlocking();
        if (configContainer == null) {
            return false;
        }

        JSONObject configs = configContainer.getConfigs();
        if (configs == null) {
            return false;
        }

        return configs.has(key);
    }

    /**
     * Returns false both before readiness and for a missing key, so callers cannot tell those
     * cases apart from a stored false.
     */
    public static boolean getBoolean(String key) {
        if (!isReady()) {
            gDebug.d("Frc is not ready, key:" + key);
            return false;
        }

        key = getRealKey(key);
        if (!exist(key)) {
            return false;
        }

        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public static String getString(String key) {
        if (!isReady()) {
            gDebug.d("Frc is not ready. Key:" + key);
            return null;
        }

        key = getRealKey(key);
        if (!exist(key)) {
            return null;
        }

        // The value is trimmed. A missing key yields null, not an empty string.
        return mFirebaseRemoteConfig.getString(key).trim();
    }

    public static long getLong(String key) {
        if (!isReady()) {
            gDebug.d("Frc is not ready. Key:" + key);
            return 0;
        }

        key = getRealKey(key);
        if (!exist(key)) {
            return 0;
        }

        return mFirebaseRemoteConfig.getLong(key);
    }

    public static double getDouble(String key) {
        if (!isReady()) {
            gDebug.d("Frc is not ready. Key:" + key);
            return 0;
        }

        key = getRealKey(key);
        if (!exist(key)) {
            return 0;
        }

        return mFirebaseRemoteConfig.getDouble(key);
    }

    /**
     * A value that is not valid JSON is logged and gives null, the same result as a missing key.
     */
    public static JSONObject getJsonObject(String key) {
        if (!isReady()) {
            gDebug.d("Frc is not ready. Key:" + key);
            return null;
        }

        key = getRealKey(key);
        if (!exist(key)) {
            return null;
        }

        String value = mFirebaseRemoteConfig.getString(key);
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            gDebug.e(e);
            return null;
        }
    }

    public static JSONArray getJsonArray(String key) {
        if (!isReady()) {
            gDebug.d("Frc is not ready. Key:" + key);
            return null;
        }

        key = getRealKey(key);
        if (!exist(key)) {
            return null;
        }

        String value = mFirebaseRemoteConfig.getString(key);
        try {
            return new JSONArray(value);
        } catch (JSONException e) {
            gDebug.e(e);
            return null;
        }
    }

    public static boolean isReady() {
        return mFirebaseRemoteConfig != null && sIsReady;
    }

    /**
     * Returns 0 before readiness or when com_VersionId is absent.
     */
    public static long getVersionId() {
        return getLong("com_VersionId");
    }

    private static void initFirebaseRemoteConfig(@XmlRes int resId) {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A 1 s minimum fetch interval lets refresh and the timer fetch almost every time they
        // run. The 10 s fetch timeout sits under the 15 s watchdog.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1)
                .setFetchTimeoutInSeconds(10)
                .build();
        Task<Void> setConfigSettingsTask = mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        Task<Void> setDefaultTask = mFirebaseRemoteConfig.setDefaultsAsync(resId);
        gDebug.d("setConfigSettingsTask and setDefaultTask");
        List<Task<?>> tasks = Arrays.asList(setConfigSettingsTask, setDefaultTask);
        // whenAllComplete fires even if a task fails, so startup continues with whatever settings
        // or defaults were applied. The follow-up step is then moved onto the main thread.
        Tasks.whenAllComplete(tasks).addOnCompleteListener(task ->
                AppContext.runOnMainUiThread(FrcHelper::actionWhenConfigSet)
        );
    }

    private static void actionWhenConfigSet() {
        // With delay mode off, or with earlier remote values present, the helper is ready now.
        // Otherwise onFetchComplete makes it ready on success, on failure, or when the 15 s
        // watchdog fires.
        if (!sOnReadyDelayModeEnabled || hasEverFetchFromRemoteSuccessfully()) {
            sIsReady = true;
            if (gCallback != null) {
                gCallback.onReady();
            }
        }

        firebaseRemoteFetchAndActivate();

        // Auto refresh FRC
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                AppContext.runOnMainUiThread(() -> {
                    FrcHelper.firebaseRemoteFetchAndActivate();
                });
            }
        }, AUTO_REFRESH_RATE, AUTO_REFRESH_RATE);
    }

    /**
     * A watchdog thread waits up to 15 s on the latch. If the fetch listener has not counted it
     * down by then, the watchdog reports failure so readiness is not held up. If the fetch
     * finishes after that, onFetchComplete runs a second time with the real result.
     */
    private static void firebaseRemoteFetchAndActivate() {
        gDebug.d("firebaseRemoteFetchAndActivate");
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(() -> {
            try {
                boolean result = latch.await(FETCH_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
                if (!result) {
                    gDebug.d("timeout after " + FETCH_TIMEOUT_IN_SECONDS + " s");
                    AppContext.runOnMainUiThread(() -> onFetchComplete(false));
                }
            } catch (InterruptedException e) {
                gDebug.e(e);
            }
        }).start();

        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            gDebug.d("Fetch and activate complete. Result: " + task.isSuccessful());
            // Counting down before posting makes the watchdog's await return true, so it skips its
            // timeout call.
            latch.countDown();
            AppContext.runOnMainUiThread(() -> onFetchComplete(task.isSuccessful()));
        });
    }

    /**
     * The first call marks the helper ready and fires onReady even if the fetch failed. Later
     * successful calls go to onFrcRefreshed, and later failures are ignored.
     */
    public static void onFetchComplete(boolean success) {
        if (!sIsReady) {
            sIsReady = true;
            gDebug.d("OnReady callback hasn't called. Call onReady callback");
            if (gCallback != null) {
                gCallback.onReady();
            }
        } else if (success){
            onFrcRefreshed();
        }
    }

    /**
     * Does nothing before readiness, so an early call does not start a fetch ahead of the initial
     * one.
     */
    public static void refresh() {
        if (!isReady()) {
            return;
        }

        if (mFirebaseRemoteConfig != null) {
            firebaseRemoteFetchAndActivate();
        }
    }

    /**
     * Calls onRefresh only when the version id differs from the last one recorded. For example, if
     * the last id was 12 and the fetch brings 12, nothing happens; if it brings 13, the id is
     * stored and onRefresh fires.
     */
    private synchronized static void onFrcRefreshed() {
        gDebug.d("==> onFrcRefreshed");
        clearCache();
        long versionId = getVersionId();
        if (gLastRefreshedFrcVersionId > 0 && gLastRefreshedFrcVersionId == versionId) {
            return;
        }
        gLastRefreshedFrcVersionId = versionId;
        if (gCallback != null) {
            gCallback.onRefresh();
        }
    }

    public static void clearCache() {
    }

    /**
     * On the shown paths, onReady fires when the helper first becomes ready and onRefresh after a
     * later successful fetch changes the version id. Both are invoked on the main thread.
     */
    public interface FrcHelperCallback {
        void onReady();
        void onRefresh();
    }
}
