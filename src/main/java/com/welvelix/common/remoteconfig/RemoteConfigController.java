/*
 * Declares the typed remote-config reads that a concrete controller implements, each keyed by a
 * RemoteConfigKey with a caller default. It also declares readiness, version, region, and test and
 * force-refresh modes. The String, postfix and segment overloads all build their key in
 * getRemoteConfigKey and then call the matching abstract reader. getRemoteConfigKey adds the
 * current language and region to the key unless a remote flag turns that off. The String-keyed map
 * getters are the exception: they build plain keys directly. The static hitOrNotByPercentage turns
 * a percentage into a random hit or miss.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;
import android.util.Pair;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.CustomLocaleUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class RemoteConfigController {

    /**
     * Remote boolean that isLanguageRegionPostfixDisabled reads on every key build; when it is
     * true, keys carry no language or region.
     */
    private static final String KEY_LANGUAGE_REGION_POSTFIX_DISABLED = "com_LanguageRegionPostfixDisabled";

    /**
     * debug 于辅助排查问题
     */
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("350A020B2B02350801090D382419091B1D0B330B1315"));

    public abstract void refresh();

    /**
     * Region that getRemoteConfigKey puts into each LocaleRemoteConfigKey; it is asked for on
     * every key build, and this class caches nothing.
     */
    public abstract String getRegion();

    public abstract String getRemoteConfigFetcherType();

    /**
     * Receives the fetcher, parser and params for the subclass; this class keeps no fields for
     * them.
     */
    public abstract void init(RemoteConfigFetcher remoteConfigFetcher, RemoteConfigValueParser remoteConfigValueParser, RemoteConfigParams params);

    public abstract boolean isReady();

    public abstract boolean isInTestMode(Context context);

    public abstract void setTestMode(Context context, boolean testMode);

    public abstract void setForceRefreshMode(Context context, boolean refreshDisabled);

    public abstract boolean isInForceRefreshMode(Context context);

    public abstract String getVersion();

    public abstract boolean exist(String keyStr);

    /**
     * Joins base and postfix with one underscore and checks that literal key, so "ad" and "us"
     * check "ad_us"; unlike the getters, no language or region is added.
     */
    public boolean exist(String baseKeyStr, String postfix) {
        return exist(baseKeyStr + "_" + postfix);
    }

    public abstract float getPercentage(RemoteConfigKey remoteConfigKey, float defaultValue);

    @Deprecated
    public abstract boolean getBooleanWithYesOrNo(RemoteConfigKey remoteConfigKey, boolean defaultValue);

    public abstract boolean getBoolean(RemoteConfigKey remoteConfigKey, boolean defaultValue);

    /**
     * Takes a plain key string, so the locale-disable flag can be read without building a
     * RemoteConfigKey or making the locale decision.
     */
    public abstract boolean getPrimitiveBoolean(String remoteConfigKey);

    public abstract boolean getBoolean(String remoteConfigKey);

    public abstract long getInterval(RemoteConfigKey remoteConfigKey, long defaultValue);

    public abstract long getDate(RemoteConfigKey remoteConfigKey, long defaultValue);

    public abstract String getString(RemoteConfigKey remoteConfigKey, String defaultValue);

    public abstract double getDouble(RemoteConfigKey remoteConfigKey, double defaultValue);

    public abstract long getLong(RemoteConfigKey remoteConfigKey, long defaultValue);

    public abstract String[] getStringArray(RemoteConfigKey remoteConfigKey, String[] defaultValue);

    public abstract ThJSONObject getJsonObject(RemoteConfigKey remoteConfigKey, ThJSONObject defaultValue);

    public abstract ThJSONArray getJsonArray(RemoteConfigKey remoteConfigKey, ThJSONArray defaultValue);

    public abstract List<Pair<String,String>> getKeyTextValuePairList(RemoteConfigKey remoteConfigKey, List<Pair<String,String>> defaultValue);

    public abstract Pair<String, Long> getKeyTimeValuePair(RemoteConfigKey remoteConfigKey, Pair<String, Long> defaultValue);

    public abstract List<Pair<String, Long>> getKeyTimeValuePairList(RemoteConfigKey remoteConfigKey, List<Pair<String, Long>> defaultValue);

    public abstract Map<String, Boolean> getBooleanMap(RemoteConfigKey remoteConfigKey, Map<String, Boolean> defaultValue);

    /**
     * The String map overloads construct RemoteConfigKey directly and skip getRemoteConfigKey, so
     * they never get the language/region form, whatever the flag says.
     */
    public Map<String, Boolean> getBooleanMap(String key, Map<String, Boolean> defaultValue) {
        return getBooleanMap(new RemoteConfigKey(key), defaultValue);
    }

    public Map<String, Boolean> getBooleanMap(String key, String postfix, Map<String, Boolean> defaultValue) {
        return getBooleanMap(new RemoteConfigKey(key, postfix), defaultValue);
    }

    public abstract Map<String, String> getStringMap(RemoteConfigKey remoteConfigKey, Map<String, String> defaultValue);

    public Map<String, String> getStringMap(String key, Map<String, String> defaultValue) {
        return getStringMap(new RemoteConfigKey(key), defaultValue);
    }

    public Map<String, String> getStringMap(String key, String postfix, Map<String, String> defaultValue) {
        return getStringMap(new RemoteConfigKey(key, postfix), defaultValue);
    }

    public abstract Map<String, Long> getLongMap(RemoteConfigKey remoteConfigKey, Map<String, Long> defaultValue);

    public Map<String, Long> getLongMap(String key, Map<String, Long> defaultValue) {
        return getLongMap(new RemoteConfigKey(key), defaultValue);
    }

    public Map<String, Long> getLongMap(String key, String postfix, Map<String, Long> defaultValue) {
        return getLongMap(new RemoteConfigKey(key, postfix), defaultValue);
    }

    public abstract Map<String, Double> getDoubleMap(RemoteConfigKey remoteConfigKey, Map<String, Double> defaultValue);

    public Map<String, Double> getDoubleMap(String key, Map<String, Double> defaultValue) {
        return getDoubleMap(new RemoteConfigKey(key), defaultValue);
    }

    public Map<String, Double> getDoubleMap(String key, String postfix, Map<String, Double> defaultValue) {
        return getDoubleMap(new RemoteConfigKey(key, postfix), defaultValue);
    }

    /**
     * Returns true with a chance of percentage percent, so 25 means 25%; each call draws from a
     * new Random. At or below 0 it never hits, and at 100 or above it always hits.
     */
    public static boolean hitOrNotByPercentage(float percentage) {
        if (percentage <= 0) {
            return false;
        } else if (percentage < 0.1) {
            double logValue = Math.log10(percentage);
            // Truncates log10 to two decimals before taking the ceiling: 0.05 gives log10 about
            // -1.301, which becomes 1.3 and then a ceiling of 2.
            double modLogValue = Math.abs((int) (logValue * 100)/100.0);
            int ceilLogValue = (int) Math.ceil(modLogValue);
            // If the scaled percentage is still below 1, one more power of ten keeps at least one
            // winning draw.
            if (percentage * (int) Math.pow(10, ceilLogValue) < 1) {
                ceilLogValue++;
            }
            // With 0.05 the range is 10^2*100 = 10000 and the winners number (int)(0.05*100) = 5,
            // so draws 1..5 out of 1..10000 hit, which is 0.05%.
            int originalRandomNumberRange = (int) Math.pow(10, ceilLogValue) * 100;
            int instantRandom = new Random().nextInt(originalRandomNumberRange) + 1;
            gDebug.d("Instant random number is: " + instantRandom + "/" + originalRandomNumberRange);
            int numberOfPercentage = (int)(percentage * (int)Math.pow(10, ceilLogValue));
            gDebug.d("NumberOfPercentage is: " + numberOfPercentage);
            return instantRandom <= numberOfPercentage;
        } else if (percentage < 100) {
            // Draws 1..1000 and hits when the draw is at most percentage*10, so 25 hits on 1..250;
            // the resolution is 0.1 percentage points.
            int instantRandom = new Random().nextInt(1000) + 1;
            gDebug.d("Instant random number is: " + instantRandom + "/1000");
            return !(instantRandom > percentage * 10);
        } else {
            return true;
        }
    }

    /**
     * The one-string overloads pass baseKeyStr as the only postfix with a null base, then call the
     * abstract reader with the same default.
     */
    public float getPercentage(String baseKeyStr, float defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr);
        return getPercentage(remoteConfigKey, defaultValue);
    }

    @Deprecated
    public boolean getBooleanWithYesOrNo(String baseKeyStr, boolean defaultValue) {
        return getBoolean(baseKeyStr, defaultValue);
    }

    public boolean getBoolean(String baseKeyStr, boolean defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr);
        return getBoolean(remoteConfigKey, defaultValue);
    }

    public long getInterval(String baseKeyStr, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr);
        return getInterval(remoteConfigKey, defaultValue);
    }

    public long getDate(String baseKeyStr, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr);
        return getDate(remoteConfigKey, defaultValue);
    }

    public String getString(String baseKeyStr, String defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr);
        return getString(remoteConfigKey, defaultValue);
    }

    public double getDouble(String baseKeyStr, double defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr);
        return getDouble(remoteConfigKey, defaultValue);
    }

    public long getLong(String baseKeyStr, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr);
        return getLong(remoteConfigKey, defaultValue);
    }

    public String[] getStringArray(String baseKeyStr, String[] defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr);
        return getStringArray(remoteConfigKey, defaultValue);
    }

    public ThJSONObject getJsonObject(String baseKeyStr, ThJSONObject defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr);
        return getJsonObject(remoteConfigKey, defaultValue);
    }

    public ThJSONArray getJsonArray(String baseKeyStr, ThJSONArray defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr);
        return getJsonArray(remoteConfigKey, defaultValue);
    }

    public List<Pair<String,String>> getKeyTextValuePairList(String baseKeyStr, List<Pair<String,String>> defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr);
        return getKeyTextValuePairList(remoteConfigKey, defaultValue);
    }

    /**
     * The base-plus-postfix overloads wrap the postfix in a one-element array and go through the
     * same locale decision.
     */
    public float getPercentage(String baseKeyStr, String postfix, float defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getPercentage(remoteConfigKey, defaultValue);
    }

    @Deprecated
    public boolean getBooleanWithYesOrNo(String baseKeyStr, String postfix, boolean defaultValue) {
        return getBoolean(baseKeyStr, postfix, defaultValue);
    }

    public boolean getBoolean(String baseKeyStr, String postfix, boolean defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getBoolean(remoteConfigKey, defaultValue);
    }

    public long getInterval(String baseKeyStr, String postfix, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getInterval(remoteConfigKey, defaultValue);
    }

    public long getDate(String baseKeyStr, String postfix, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getDate(remoteConfigKey, defaultValue);
    }

    public String getString(String baseKeyStr, String postfix, String defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getString(remoteConfigKey, defaultValue);
    }

    public long getLong(String baseKeyStr, String postfix, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getLong(remoteConfigKey, defaultValue);
    }

    public String[] getStringArray(String baseKeyStr, String postfix, String[] defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getStringArray(remoteConfigKey, defaultValue);
    }

    public ThJSONObject getJsonObject(String baseKeyStr, String postfix, ThJSONObject defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getJsonObject(remoteConfigKey, defaultValue);
    }

    public ThJSONArray getJsonArray(String baseKeyStr, String postfix, ThJSONArray defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getJsonArray(remoteConfigKey, defaultValue);
    }

    public double getDouble(String baseKeyStr, String postfix, double defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getDouble(remoteConfigKey, defaultValue);
    }

    public List<Pair<String,String>> getKeyTextValuePairList(String baseKeyStr, String postfix, List<Pair<String,String>> defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getKeyTextValuePairList(remoteConfigKey, defaultValue);
    }

    public abstract void cleanCache();

    @Deprecated
    public boolean getBooleanWithYesOrNo(String[] segments, boolean defaultValue) {
        return getBoolean(segments, defaultValue);
    }

    /**
     * The segment overloads pass the whole array as postfixes with a null base.
     */
    public boolean getBoolean(String[] segments, boolean defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(segments);
        return getBoolean(remoteConfigKey, defaultValue);
    }

    public long getInterval(String[] segments, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(segments);
        return getInterval(remoteConfigKey, defaultValue);
    }

    public long getDate(String[] segments, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(segments);
        return getDate(remoteConfigKey, defaultValue);
    }

    public String getString(String[] segments, String defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(segments);
        return getString(remoteConfigKey, defaultValue);
    }

    public long getLong(String[] segments, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(segments);
        return getLong(remoteConfigKey, defaultValue);
    }

    public String[] getStringArray(String[] segments, String[] defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(segments);
        return getStringArray(remoteConfigKey, defaultValue);
    }

    public ThJSONObject getJsonObject(String[] segments, ThJSONObject defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(segments);
        return getJsonObject(remoteConfigKey, defaultValue);
    }

    public ThJSONArray getJsonArray(String[] segments, ThJSONArray defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(segments);
        return getJsonArray(remoteConfigKey, defaultValue);
    }

    @Deprecated
    public boolean getBooleanWithYesOrNo(String baseKeyStr, String[] postfixes, boolean defaultValue) {
        return getBoolean(baseKeyStr, postfixes, defaultValue);
    }

    /**
     * With several postfixes, the array is handed to the key builder unchanged.
     */
    public boolean getBoolean(String baseKeyStr, String[] postfixes, boolean defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfixes);
        return getBoolean(remoteConfigKey, defaultValue);
    }

    public long getInterval(String baseKeyStr, String[] postfix, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getInterval(remoteConfigKey, defaultValue);
    }

    public long getDate(String baseKeyStr, String[] postfix, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfix);
        return getDate(remoteConfigKey, defaultValue);
    }

    public String getString(String baseKeyStr, String[] postfixes, String defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfixes);
        return getString(remoteConfigKey, defaultValue);
    }

    public long getLong(String baseKeyStr, String[] postfixes, long defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfixes);
        return getLong(remoteConfigKey, defaultValue);
    }

    public String[] getStringArray(String baseKeyStr, String[] postfixes, String[] defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfixes);
        return getStringArray(remoteConfigKey, defaultValue);
    }

    public ThJSONObject getJsonObject(String baseKeyStr, String[] postfixes, ThJSONObject defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfixes);
        return getJsonObject(remoteConfigKey, defaultValue);
    }

    public ThJSONArray getJsonArray(String baseKeyStr, String[] postfixes, ThJSONArray defaultValue) {
        RemoteConfigKey remoteConfigKey = getRemoteConfigKey(baseKeyStr, postfixes);
        return getJsonArray(remoteConfigKey, defaultValue);
    }

    /**
     * "foo" becomes base null with postfixes {"foo"}.
     */
    private RemoteConfigKey getRemoteConfigKey(String keyStr) {
        return getRemoteConfigKey(null, new String[] { keyStr });
    }

    private RemoteConfigKey getRemoteConfigKey(String keyStr, String postfix) {
        return getRemoteConfigKey(keyStr, new String[] { postfix });
    }

    private RemoteConfigKey getRemoteConfigKey(String[] segments) {
        return getRemoteConfigKey(null, segments);
    }

    /**
     * Builds the key for every String overload except the map ones. The flag is read again on each
     * call, so a remote change alters keys from the next lookup.
     */
    private RemoteConfigKey getRemoteConfigKey(String baseKeyStr, String[] postfixes) {
        RemoteConfigKey remoteConfigKey;
        if(isLanguageRegionPostfixDisabled()) {
            remoteConfigKey = new RemoteConfigKey(baseKeyStr, postfixes);
        } else {
            // The language comes from CustomLocaleUtils and the region from the subclass's
            // getRegion.
            String language = CustomLocaleUtils.getLocale().getLanguage();
            String region = getRegion();
            remoteConfigKey = new LocaleRemoteConfigKey(baseKeyStr, postfixes, language, region);
        }
        return remoteConfigKey;
    }

    /**
     * True when the remote flag is set, in which case keys carry no language or region parts.
     */
    public boolean isLanguageRegionPostfixDisabled() {
        return getPrimitiveBoolean(KEY_LANGUAGE_REGION_POSTFIX_DISABLED);
    }
}
