/*
 * Serves typed remote-config values looked up by ConditionParams. Every getter first checks the
 * ready flag and returns its default while it is false. Otherwise fetchRawValue takes the value
 * the ConditionProcessor picks for the params, and if there is none, the remote-config string
 * under the key the ConfigFetcher names. Strings and booleans then go to the ValueResolver, while
 * JSON arrays and objects are parsed once and cached per params string. refreshPlaceholders
 * reloads both placeholder maps and empties those caches.
 */
package app.condition;

import android.text.TextUtils;

import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

public class RemoteConfigController extends RemoteConfigReader {
    public static final Logger2 LOG;
    public volatile RemoteConfigMapProvider frcStore;
    public ConfigContext context;
    public ConfigSettings settings;
    public volatile ConfigFetcher lookup;
    public volatile ConditionProcessor sourceReader;
    public volatile boolean ready = false;
    public volatile ValueResolver valueResolver;
    /**
     * Keyed by ConditionParams.toString(), guarded by synchronizing on the map itself, and emptied
     * by refreshPlaceholders.
     */
    public final HashMap objectCache = new HashMap();
    public final HashMap arrayCache = new HashMap();
    public final ConfigFetcher.KeyChecker keyChecker = new ConfigFetcher.KeyChecker() {
        @Override
        public final boolean hasKey(String str) {
            RemoteConfigController.this.frcStore.getClass();
            return RemoteConfigManager2.hasKey(str);
        }
    };

    static {
        String tag = Logger2.createTag("");
        LOG = new Logger2(tag);
    }

    /**
     * Walks nested objects one path segment at a time and reads the last segment as a string. The
     * path needs at least two segments. For ["a","b","c"] from 0 it reads object a, then object b,
     * then string c, and returns null if any object is missing.
     */
    public static String resolvePath(ConfigObject configObject, String[] strArr, int i) {
        if (strArr.length >= 2 && i < strArr.length) {
            if (i == strArr.length - 1) {
                return configObject.getStringOr(strArr[i], null);
            }
            ConfigObject object = configObject.getObject(strArr[i]);
            if (object != null) {
                return resolvePath(object, strArr, i + 1);
            }
        }
        return null;
    }

    @Override
    public final boolean getBoolean(ConditionParams conditionParams, boolean z) {
        if (!this.ready) {
            LOG.debug("getBoolean. RemoteConfigController is not ready, return default. Key: " + conditionParams + ", defaultValue: " + z);
            return z;
        }
        String fetchRawValue = fetchRawValue(conditionParams);
        // An absent or empty raw value gives the default without calling the resolver.
        if (TextUtils.isEmpty(fetchRawValue)) {
            return z;
        }
        return this.valueResolver.parseBoolean(fetchRawValue, z);
    }

    @Override
    public final boolean getPrimitiveBoolean(String str) {
        if (!this.ready) {
            LOG.debug("getPrimitiveBoolean. RemoteConfigController is not ready, return false. Key: ".concat(str));
            return false;
        }
        this.frcStore.getClass();
        // Reads the stored boolean directly, skipping conditions and branch syntax.
        return RemoteConfigManager2.getBoolean(str, false);
    }

    @Override
    public final ConfigArray getJsonArray(ConditionParams conditionParams) {
        JSONArray jSONArray;
        if (!this.ready) {
            LOG.debug("getJsonArray. RemoteConfigController is not ready, return default");
            return null;
        }
        String fetchRawValue = fetchRawValue(conditionParams);
        if (TextUtils.isEmpty(fetchRawValue)) {
            return null;
        }
        // The cache is checked only after a non-empty raw value is found, so a missing key is
        // never cached.
        String conditionParams2 = conditionParams.toString();
        synchronized (this.arrayCache) {
            if (this.arrayCache.containsKey(conditionParams2)) {
                return (ConfigArray) this.arrayCache.get(conditionParams2);
            }
        }
        try {
            jSONArray = new JSONArray(fetchRawValue);
        } catch (JSONException e) {
            // A value that isn't literal JSON gets one more try after URL-decoding as UTF-8. If
            // that fails too, the first parse error is logged and null is returned. Parsing runs
            // outside the lock, so only the map access is serialized.
            try {
                jSONArray = new JSONArray(URLDecoder.decode(fetchRawValue, "UTF-8"));
            } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e2) {
                LOG.error(null, e);
                return null;
            }
        }
        ConfigArray configArray = new ConfigArray(jSONArray, this.context);
        synchronized (this.arrayCache) {
            this.arrayCache.put(conditionParams2, configArray);
        }
        return configArray;
    }

    @Override
    public final String[] getStringArray(ConditionParams conditionParams, String[] strArr) {
        if (!this.ready) {
            LOG.debug("getStringArray. RemoteConfigController is not ready, return default. Key: " + conditionParams);
            return strArr;
        }
        ConfigArray jsonArray = getJsonArray(conditionParams);
        if (jsonArray == null) {
            return strArr;
        }
        // Elements go through parseStringArray, so weighted elements of a cached array are drawn
        // again on each call.
        return this.valueResolver.parseStringArray(jsonArray.array, strArr);
    }

    @Override
    public final ConfigObject getJsonObject(ConditionParams conditionParams) {
        JSONObject jSONObject;
        if (!this.ready) {
            LOG.debug("getRawJSONObject. RemoteConfigController is not ready, return default");
            return null;
        }
        String fetchRawValue = fetchRawValue(conditionParams);
        if (TextUtils.isEmpty(fetchRawValue)) {
            return null;
        }
        String conditionParams2 = conditionParams.toString();
        synchronized (this.objectCache) {
            if (this.objectCache.containsKey(conditionParams2)) {
                return (ConfigObject) this.objectCache.get(conditionParams2);
            }
        }
        try {
            jSONObject = new JSONObject(fetchRawValue);
        } catch (JSONException e) {
            try {
                jSONObject = new JSONObject(URLDecoder.decode(fetchRawValue, "UTF-8"));
            } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e2) {
                LOG.error(null, e);
                return null;
            }
        }
        ConfigObject configObject = new ConfigObject(jSONObject, this.context);
        synchronized (this.objectCache) {
            this.objectCache.put(conditionParams2, configObject);
        }
        return configObject;
    }

    public final String getVersionId() {
        if (!this.ready) {
            LOG.debug("getVersionId. RemoteConfigController is not ready, return default");
            return null;
        }
        this.frcStore.getClass();
        return String.valueOf(RemoteConfigManager2.getLong(""));
    }

    public final void refreshPlaceholders() {
        this.frcStore.getClass();
        // The same condition-variable map goes to both the source reader and the context's
        // processor, so both resolve conditions against one set.
        HashMap jsonMap = RemoteConfigMapProvider.getJsonMap("com_ConditionPlaceholders");
        this.sourceReader.variables = jsonMap;
        ValueResolver valueResolver = this.valueResolver;
        this.frcStore.getClass();
        valueResolver.placeholders = RemoteConfigMapProvider.getJsonMap("com_Placeholders");
        this.context.conditionProcessor.variables = jsonMap;
        // Cached arrays and objects are keyed only by params, yet the raw values behind them can
        // depend on these variables, so the caches are dropped to force a re-read.
        synchronized (this.objectCache) {
            this.objectCache.clear();
        }
        synchronized (this.arrayCache) {
            this.arrayCache.clear();
        }
    }

    public final String fetchRawValue(ConditionParams conditionParams) {
        ConditionProcessor conditionProcessor = this.sourceReader;
        String resolveCondition = conditionProcessor.resolveCondition(conditionParams);
        String str = null;
        if (!TextUtils.isEmpty(resolveCondition)) {
            // The processor's choice wins; the remote-config store is consulted only when that
            // choice is empty.
            str = (String) conditionProcessor.getValueIfConditionMet(resolveCondition, new RemoteConfigValueParser());
        }
        if (TextUtils.isEmpty(str)) {
            ConfigFetcher configFetcher = this.lookup;
            // The test flag is read from preferences on each call and passed to the key lookup.
            boolean testEnabled = RemoteConfigDebug.isTestEnabled(AppContext.AppContext);
            str = ConfigFetcher.resolveSourceKey(conditionParams, configFetcher.sourceConfig, false, testEnabled);
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            this.frcStore.getClass();
            Logger2 logger = RemoteConfigManager2.logger;
            if (!RemoteConfigManager2.isReady()) {
                MultiCallbackAdapter.appendAndLog("Frc is not ready. Key:", str, logger);
                return null;
            }
            String resolveKey = RemoteConfigManager2.resolveKey(str);
            if (!RemoteConfigManager2.hasKey(resolveKey)) {
                return null;
            }
            // The remote-config string is trimmed, while a value picked by the condition processor
            // is returned as given.
            str = RemoteConfigManager2.remoteConfig.getString(resolveKey).trim();
        }
        return str;
    }

    public final String getString(ConditionParams conditionParams, String str) {
        if (!this.ready) {
            LOG.debug("getString. RemoteConfigController is not ready, return default. Key: " + conditionParams + ", defaultValue:" + str);
            return str;
        }
        String fetchRawValue = fetchRawValue(conditionParams);
        if (TextUtils.isEmpty(fetchRawValue)) {
            return str;
        }
        // Placeholders are substituted and branches resolved; a branch choice that yields null
        // returns null rather than str.
        return this.valueResolver.replacePlaceholders(fetchRawValue, str);
    }
}
