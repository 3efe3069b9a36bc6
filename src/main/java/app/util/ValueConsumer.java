package app.util;

/**
 * Takes one value handed over from another thread (UiRunnable kind 1 runs it on the UI thread).
 */
public interface ValueConsumer {
    void accept(Object value);
}
