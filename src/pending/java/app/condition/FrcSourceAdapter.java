/*
 * Supplies ConditionProcessor with key checks and JSON arrays read from the static
 * RemoteConfigManager2 store. The held RemoteConfig is only touched so that a null frcStore fails
 * at once. getArray returns null when the store isn't ready, when the resolved key is absent, or
 * when the stored string isn't a JSON array.
 */
package app.condition;

import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import app.logging.Logger2;

public final class FrcSourceAdapter implements ConditionProcessor.ConfigSource {
    public final RemoteConfig frcHolder;

    public FrcSourceAdapter(RemoteConfig remoteConfig) {
        this.frcHolder = remoteConfig;
    }

    @Override
    public final boolean hasKey(String str) {
        this.frcHolder.frcStore.getClass();
        return RemoteConfigManager2.hasKey(str);
    }

    @Override
    public final JSONArray getArray(String str) {
        this.frcHolder.frcStore.getClass();
        Logger2 logger = RemoteConfigManager2.logger;
        if (!RemoteConfigManager2.isReady()) {
            MultiCallbackAdapter.appendAndLog("Frc is not ready. Key:", str, logger);
            return null;
        }
        // The key is resolved before lookup, and the presence check uses the resolved form.
        String resolveKey = RemoteConfigManager2.resolveKey(str);
        if (!RemoteConfigManager2.hasKey(resolveKey)) {
            return null;
        }
        String json = RemoteConfigManager2.remoteConfig.getString(resolveKey);
        try {
            return new JSONArray(json);
        } catch (JSONException e2) {
            logger.error(null, e2);
            return null;
        }
    }
}
