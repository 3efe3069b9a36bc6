package com.welvelix.common.remoteconfig;

/**
 * A source of A/B test values that may override remote config keys.
 */
public interface ABTestEngine {
    boolean isEnabled();

    /**
     * The raw value the running test gives the key, or null when the test does not set it.
     */
    String getString(String key);
}
