/*
 * Process-wide holder of a policy config object that answers whether a ShowPolicy is on and reads
 * that policy's typed parameters. getInstance creates the single instance lazily with
 * double-checked locking on the volatile field. While config is null, isEnabled returns false and
 * getParam returns the caller's default. Every lookup uses the ShowPolicy key as the config field
 * name.
 */
package bench.ad;

import androidx.annotation.NonNull;

import com.welvelix.common.remoteconfig.ThJSONObject;

import app.logging.Logger2;

public final class ShowPolicyManager {
    public static final Logger2 log = new Logger2("BenchAdShowPolicy");
    public static volatile ShowPolicyManager instance;
    public ThJSONObject config = null;

    public static ShowPolicyManager getInstance() {
        if (instance == null) {
            synchronized (ShowPolicyManager.class) {
                if (instance == null) {
                    instance = new ShowPolicyManager();
                }
            }
        }
        return instance;
    }

    public final boolean isEnabled(@NonNull ShowPolicy policy) {
        // Both gates must pass: the provider registry is enabled and a config is set. A key that
        // maps to an object reads its enabled field, e.g. {"enabled": true} gives true; otherwise
        // the key itself is read as a boolean.
        if (ProviderRegistry.getInstance().enabled && config != null) {
            ThJSONObject policyConfig = config == null ? null : config.getJSONObject(policy.key);
            return policyConfig != null ? policyConfig.getBoolean("enabled") : config.getBoolean(policy.key);
        }
        return false;
    }

    public final <T> T getParam(@NonNull ShowPolicy policy, @NonNull String key, @NonNull T defaultValue) {
        String policyKey = policy.key;
        ThJSONObject policyConfig = config == null ? null : config.getJSONObject(policyKey);
        // The value read follows defaultValue's class: Boolean, Integer, String, Double or Long.
        // Any other type, a missing nested object or a missing key returns defaultValue unchanged.
        if (policyConfig != null && policyConfig.has(key)) {
            try {
                if (defaultValue instanceof Boolean) {
                    return (T) Boolean.valueOf(policyConfig.getBoolean(key));
                } else if (defaultValue instanceof Integer) {
                    return (T) Integer.valueOf(policyConfig.getInt(key, 0));
                } else if (defaultValue instanceof String) {
                    return (T) policyConfig.getString(key);
                } else if (defaultValue instanceof Double) {
                    return (T) Double.valueOf(policyConfig.getDouble(key));
                } else if (defaultValue instanceof Long) {
                    return (T) Long.valueOf(policyConfig.getLong(key, 0L));
                }
            } catch (ClassCastException e) {
                // A ClassCastException while reading is logged with the key and default, and the
                // method then returns defaultValue.
                log.error(String.format("getParam, key: %s, defaultValue: %s", key, defaultValue), e);
            }
        }
        return defaultValue;
    }
}
