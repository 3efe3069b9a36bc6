package app.engagement.notify;

/**
 * Names of the engagement feature types. (The SDK callbacks merged into this class, a Firebase
 * ABT registrar, a dispatcher action and a listener-set event, are created nowhere: dropped.)
 */
public final class BootstrapCallbacks {

    /** Maps a numeric type to its string name. */
    public static String typeName(int countType) {
        // Codes outside 1 to 6 throw NullPointerException.
        switch (countType) {
            case 1:  return "video_playback";
            case 2:  return "music_playback";
            case 3:  return "casting";
            case 4:  return "video_stream";
            case 5:  return "general";
            case 6:  return "general_ready";
            default: throw new NullPointerException();
        }
    }
}
