/*
 * Maps an internal event id to the name a backend should log.
 */
package com.welvelix.common.track.handler;

public interface TrackHandlerParamCallback {

    String getEventName(String eventId);
}
