package ui.compose;

/**
 * Handed to AdjustTrackHandler (AppInitDelegate) and AppForegroundFrcRefresher. The halves of SDK
 * code merged into this class (a PubNative reporting-event builder and a Firebase Installations
 * component factory) are created nowhere and were dropped; the Adjust event-token map its
 * AppInitDelegate caller expects (TrackHandlerParamCallback.getEventName) is not in the tree.
 */
public final class ReportingEventFactory {
}
