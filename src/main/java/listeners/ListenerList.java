package listeners;

/**
 * Callbacks run on each listener of a player's listener list.
 */
public final class ListenerList {
    private ListenerList() {
    }

    /** Calls one listener method with the values it was built with. */
    public interface ValueListener {
        void invoke(Object listener);
    }
}
