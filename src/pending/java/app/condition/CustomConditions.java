package app.condition;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvelix.common.ThinkApplication;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.frc.CustomSignals;
import app.frc.RemoteConfigClient;
import app.frc.SetCustomSignalsCallable;
import app.prefs.SharedPreferencesHelper;
import app.setup.FrcListener;

/**
 * Custom conditions management for Firebase Remote Config.
 */
public final class CustomConditions {
    public static final Logger2 log = new Logger2(Logger2.decrypt(""));

    // Store for persisting custom conditions
    public static final SharedPreferencesHelper customConditionsStore = new SharedPreferencesHelper("frc_custom_conditions");

    // Remote config instance
    public static FrcListener frcListener;
    public static RemoteConfigClient remoteConfig;
    public static ConfigSettings configSettings;

    // Pending updates cache
    public static final ArrayList<QueryParams> pendingUpdates = new ArrayList<>();

    // Monitor for thread safety
    public static final Object lock = new Object();

    // Flag for fetch pending
    public static boolean fetchPending = false;

    /**
     * Flush pending custom conditions updates.
     * @return true if there were pending updates
     */
    public static boolean flushPendingConditions() {
        ArrayList<QueryParams> pendingCopy;
        synchronized (lock) {
            if (!pendingUpdates.isEmpty()) {
                pendingCopy = new ArrayList<>(pendingUpdates);
                pendingUpdates.clear();
            } else {
                return false;
            }
        }
        log.debug("Flush pending updateCustomConditions, count: " + pendingCopy.size());

        QueryParams.QueryParamsBuilder builder = new QueryParams.QueryParamsBuilder();
        for (QueryParams params : pendingCopy) {
            builder.params.putAll(params.params);
        }

        QueryParams merged = new QueryParams(builder);
        applyCustomConditions(remoteConfig, merged)
                .addOnCompleteListener(new com.mbridge.msdk.advanced.manager.e_2());
        return true;
    }

    /**
     * Consume and check if fetch is pending.
     * @return true if there was a pending fetch
     */
    public static boolean consumeFetchFlag() {
        synchronized (lock) {
            boolean result = fetchPending;
            fetchPending = false;
            return result;
        }
    }

    /**
     * Load custom conditions back from persistent storage.
     */
    public static HashMap loadCustomConditions() {
        ThinkApplication context = AppContext.context;
        String value = customConditionsStore.getString(context, "custom_conditions", "{}");
        HashMap result = new HashMap<>();

        try {
            JSONObject json = new JSONObject(value);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String conditionValue = json.optString(key);
                result.put(key, conditionValue);
            }
        } catch (JSONException e) {
            log.error(null, e);
        }

        return result;
    }

    /**
     * Apply custom conditions to Firebase Remote Config.
     * Only applies if conditions have actually changed.
     *
     * @param config The remote config instance
     * @param conditions The custom conditions to apply
     * @return Task that completes with true if applied, false if no changes
     */
    public static Task<Boolean> applyCustomConditions(@NonNull RemoteConfigClient config, @NonNull QueryParams conditions) {
        HashMap existing = loadCustomConditions();
        Map<String, String> params = conditions.params;

        // Check if anything changed
        boolean hasChanges = false;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (value == null) {
                if (existing.containsKey(key)) {
                    hasChanges = true;
                    break;
                }
            } else if (!value.equals(existing.get(key))) {
                hasChanges = true;
                break;
            }
        }

        if (!hasChanges) {
            log.debug("Custom conditions unchanged, skip setCustomSignals. ");
            return Tasks.forResult(false);

        }
        // Build signals from conditions
        CustomSignals.Builder signalsBuilder = new CustomSignals.Builder();
        signalsBuilder.signals = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            signalsBuilder.signals.put(key, value);
        }

        CustomSignals customSignals = new CustomSignals(signalsBuilder);

        // Apply and persist
        Task<Void> setSignalsTask = Tasks.call(config.executor, new SetCustomSignalsCallable(config, customSignals));
        return setSignalsTask.continueWith(new CustomConditionsContinuation(conditions));
    }

    /**
     * Update custom conditions and apply to Remote Config.
     * If FRC is not ready, caches the update for later processing.
     *
     * @param conditions The custom conditions to set
     */
    public static void updateCustomConditions(@NonNull QueryParams conditions) {
        log.debug("updateCustomConditions, customConditions: " + conditions);
        synchronized (lock) {
            if (frcListener == null || !RemoteConfigManager2.isReady()) {
                log.debug("Frc is not ready, cache updateCustomConditions. ");
                pendingUpdates.add(conditions);
                return;
            }
        }

        applyCustomConditions(remoteConfig, conditions)
                .addOnCompleteListener(new CompletionCallback());
    }
}
