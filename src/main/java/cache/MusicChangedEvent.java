package cache;

/**
 * Posted on the default EventBus after music files or playlists change, so music lists reload.
 */
public final class MusicChangedEvent {
}
