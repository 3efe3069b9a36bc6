/*
 * Reads typed configuration values from a JSONObject by key. It tries a condition-based key first,
 * then falls back to a plain key or a key with language and name suffixes. The constructor
 * captures the lowercased device language once and builds a ConditionProcessor from the settings.
 * getValue reuses that processor and points its source at whichever JSON object is passed in. Each
 * typed getter calls getValue and then coerces the result: numbers convert directly, strings are
 * parsed, and anything else, or a failed parse, gives the default (0.0 for getDouble).
 */
package app.condition;

import android.text.TextUtils;

import com.welvelix.common.AppContext;
import app.core2.Logger;
import app.util2.LocaleUtils;

import org.json.JSONObject;

public final class ConfigContext {
    public final ConfigSettings settings;
    public final ConditionProcessor resolver;
    public final ValueResolver store;
    public final String language;

    public ConfigContext(ValueResolver store, ConfigSettings cfg) {
        String tag = Logger.globalTag;
        this.settings = cfg;
        this.store = store;
        // The language is fixed at construction, so this instance never sees a later locale
        // change.
        language = LocaleUtils.getLocale().getLanguage().toLowerCase();
        resolver = new ConditionProcessor(cfg);
    }

    public final Object getValue(String key, JSONObject store) {
        String[] segments = {key};
        Object obj = null;
        // Condition-based lookup first, then the plain or locale-suffixed key
        if (RemoteConfig.getInstance().getPrimitiveBoolean("com_ConditionEnabled")) {
            // The processor reads conditions from the store given to this call, replacing the
            // source set by any earlier call.
            resolver.source = new JsonConditionSource(store);
            ConditionParams params = new ConditionParams();
            params.scope = null;
            params.keys = segments;
            params.variants = new String[]{null};
            String resolvedKey = resolver.resolveKey(params);
            if (!TextUtils.isEmpty(resolvedKey)) {
                obj = resolver.readValue(resolvedKey, new com.google.android.gms.ads.internal.util.client.a_2());
            }
        }
        // This fallback runs when the condition path is off, found no key, or read a null value.
        if (obj == null) {
            // Suffixes are skipped only when the remote flag disables them and the store does not
            // opt back in through LanguageRegionPostfixEnabled; otherwise the candidate keys
            // include the language and the settings name.
            ConditionParams keys = RemoteConfig.getInstance().getPrimitiveBoolean("com_LanguageRegionPostfixDisabled") && !store.optBoolean("LanguageRegionPostfixEnabled")
                    ? new ConditionParams(null, segments)
                    : new RemoteConfigKeys(null, language, settings.name, segments);
            // A candidate key is accepted only if the store has it, and the debug test flag is
            // passed through to the selector.
            String selectedKey = KeySelector.findValidKey(keys, key1 -> store.has(key1), false, RemoteConfigDebug.isTestEnabled(AppContext.context));
            if (!TextUtils.isEmpty(selectedKey)) {
                obj = store.opt(selectedKey);
            }
        }
        return obj;
    }

    public final double getDouble(JSONObject store, String key) {
        Object obj = getValue(key, store);
        Double result = null;
        if (obj instanceof Double) {
            result = (Double) obj;
        } else if (obj instanceof Number) {
            result = ((Number) obj).doubleValue();
        } else if (obj instanceof String) {
            try {
                result = Double.valueOf((String) obj);
            } catch (NumberFormatException e) {
                // Ignore invalid numbers
            }
        }
        // For example, 3 gives 3.0 and "3.5" gives 3.5, while "abc" or a missing key gives 0.0.
        return (result != null) ? result : 0.0;
    }

    public final int getInt(JSONObject store, String key, int defaultValue) {
        Object obj = getValue(key, store);
        Integer result = null;
        if (obj instanceof Integer) {
            result = (Integer) obj;
        } else if (obj instanceof Number) {
            result = ((Number) obj).intValue();
        } else if (obj instanceof String) {
            try {
                // The string is parsed as a double and then truncated, so "7.9" gives 7 and "-2.5"
                // gives -2.
                result = (int) Double.parseDouble((String) obj);
            } catch (NumberFormatException e) {
                // Ignore invalid numbers
            }
        }
        return (result != null) ? result : defaultValue;
    }

    public final long getLong(JSONObject store, String key, long defaultValue) {
        Object obj = getValue(key, store);
        Long result = null;
        if (obj instanceof Long) {
            result = (Long) obj;
        } else if (obj instanceof Number) {
            result = ((Number) obj).longValue();
        } else if (obj instanceof String) {
            try {
                // The cast truncates toward zero, and exponent forms parse too, so "1e3" gives
                // 1000.
                result = (long) Double.parseDouble((String) obj);
            } catch (NumberFormatException e) {
                // Ignore invalid numbers
            }
        }
        return (result != null) ? result : defaultValue;
    }

    public final String getString(JSONObject store, String key, String defaultValue) {
        Object obj = getValue(key, store);
        String result = null;
        if (obj instanceof String) {
            result = (String) obj;
        } else if (obj != null) {
            // Values that are not strings become their String.valueOf text, so 2.5 becomes "2.5"
            // and true becomes "true".
            result = String.valueOf(obj);
        }
        return (result != null) ? result : defaultValue;
    }

}
