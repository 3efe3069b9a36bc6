/*
 * Sends an analytics event with one key-value parameter through the given tracker; the double
 * mapping's apply returns its input unchanged.
 */
package app.music.ui;

import java.util.HashMap;

import mapping.DoubleMapper;

import analytics.EventTracker;

public final class MusicAnalytics implements DoubleMapper {

    /**
     * Logs an event with a single parameter.
     */
    public static void logEvent(String key, String value, EventTracker eventTracker, String event) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        eventTracker.trackEvent(event, map);
    }

    @Override
    public double apply(double d) {
        return d;
    }
}
