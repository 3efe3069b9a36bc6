package app.ui2;

/**
 * Runnable used where a callback is required but no work is wanted.
 */
public final class EmptyRunnable implements Runnable {
    @Override
    public void run() {
        // Intentionally does nothing.
    }
}
