package ui.compose;

import com.welvelix.common.track.handler.TrackHandlerParamCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the app's event ids to Adjust event tokens for AdjustTrackHandler (AppInitDelegate); also
 * handed to AppForegroundFrcRefresher. The halves of SDK code merged into this class (a PubNative
 * reporting-event builder and a Firebase Installations component factory) are created nowhere and
 * were dropped. The tree holds no Adjust event tokens (its Adjust app token is a placeholder too),
 * so the table is empty and AdjustTrackHandler drops every event as untracked.
 */
public final class ReportingEventFactory implements TrackHandlerParamCallback {
    public final Map<String, String> eventTokens = new HashMap<>();

    @Override
    public String getEventName(String eventId) {
        return eventTokens.get(eventId);
    }
}
