package app.tracing;

import android.os.Trace;

import androidx.annotation.NonNull;

/**
 * Thin wrappers around the async section API of {@link Trace}.
 */
public final class AsyncTrace {

    /**
     * Pass the same id and name to endAsync to close this section. The id keeps overlapping
     * sections with one name apart.
     */
    public static void beginAsync(int id, @NonNull String name) {
        Trace.beginAsyncSection(name, id);
    }

    public static void endAsync(int id, @NonNull String name) {
        Trace.endAsyncSection(name, id);
    }

    public static boolean isTracingEnabled() {
        return Trace.isEnabled();
    }

}
