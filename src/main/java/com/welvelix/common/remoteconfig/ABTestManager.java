package com.welvelix.common.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks remote config keys up in an A/B test engine first, resolving the key the same way the
 * remote config does, and caches what it found until clearCache().
 */
public class ABTestManager {

    private final ABTestEngine mEngine;
    private final Map<String, String> mCache = new HashMap<>();

    public ABTestManager(ABTestEngine engine) {
        mEngine = engine;
    }

    public boolean isABTestEnabled() {
        return mEngine != null && mEngine.isEnabled();
    }

    public synchronized String getString(RemoteConfigKey key) {
        String cacheKey = key.toString();
        if (mCache.containsKey(cacheKey)) {
            return mCache.get(cacheKey);
        }
        String properKey = RemoteConfigKeyFinder.findProperKeyStr(key, k -> mEngine.getString(k) != null, false, false);
        String value = properKey == null ? null : mEngine.getString(properKey);
        mCache.put(cacheKey, value);
        return value;
    }

    public synchronized void clearCache() {
        mCache.clear();
    }
}
