package deferred;

/**
 * An action held back until a later point (a dialog dismissed, a flow finished); execute runs it
 * there, once.
 */
public abstract class DeferredAction implements Runnable {
    private boolean executed;

    /**
     * Runs the action unless it already ran; a null action does nothing.
     */
    public static void execute(DeferredAction action) {
        if (action == null) {
            return;
        }
        synchronized (action) {
            if (action.executed) {
                return;
            }
            action.executed = true;
        }
        action.run();
    }
}
