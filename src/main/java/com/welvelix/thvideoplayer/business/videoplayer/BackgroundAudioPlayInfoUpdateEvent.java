package com.welvelix.thvideoplayer.business.videoplayer;

/**
 * Posted on the EventBus when what background play shows (title, state, position) changed, so
 * the player bar re-reads it from the controller.
 */
public class BackgroundAudioPlayInfoUpdateEvent {
}
