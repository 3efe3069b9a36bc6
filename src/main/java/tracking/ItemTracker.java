package tracking;

/**
 * Tracks which item of a list is current.
 */
public final class ItemTracker {

    /**
     * Position of the tracked item; -1 when no item is tracked.
     */
    public static final class State {
        public int position = -1;
    }
}
