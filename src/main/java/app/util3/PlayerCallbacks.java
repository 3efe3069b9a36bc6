package app.util3;

/**
 * Grouping interface for player callback types.
 */
public interface PlayerCallbacks {

    /**
     * Receives a single boolean change notification.
     */
    public interface BooleanCallback {
        void onChanged(boolean value);
    }

}
