package player.dialog;

/**
 * Source of the current playback position and duration.
 */
public interface PlaybackPositionSource {

    /** Current playback position. */
    long getCurrentPosition();

    /** Total duration. */
    long getDuration();
}
