/*
 * Wraps one key and value in a fresh map and hands it to the tracker under the given event name.
 */
package events;

import analytics.EventTracker;

import java.util.HashMap;

/**
 * Sends an event that carries one parameter.
 */
public final class EventHelper {

    private EventHelper() {
    }

    public static void sendSingleParamEvent(String key, Object value, EventTracker tracker, String event) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        tracker.trackEvent(event, params);
    }
}
