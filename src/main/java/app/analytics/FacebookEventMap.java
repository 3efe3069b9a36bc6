package app.analytics;

import com.welvelix.common.track.handler.FacebookTrackHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the app's event ids to Facebook event names for FacebookTracker (AppInitDelegate), as
 * ReportingEventFactory does for Adjust. The tree holds no Facebook event names, so the table is
 * empty and FacebookTracker.sendEvent drops every event as unmapped; the ParamCallback defaults
 * (revenue threshold 0.001) apply.
 */
public final class FacebookEventMap implements FacebookTrackHandler.ParamCallback {
    public final Map<String, String> eventNames = new HashMap<>();

    @Override
    public String getEventName(String eventId) {
        return eventNames.get(eventId);
    }
}
