package ui.compose;

/**
 * (The PubNative reporting-event id copy merged in here is created nowhere: dropped.)
 */
public final class AdEventUtils {
    /**
     * Accepts only codes 1 to 4 and returns them unchanged. Any other code throws
     * NullPointerException.
     */
    public static int mapFormat(int formatCode) {
        switch (formatCode) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw null;
        }
    }

    public static StringBuilder concatStrings(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }
}
