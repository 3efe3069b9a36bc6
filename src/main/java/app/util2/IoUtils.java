package app.util2;

public final class IoUtils {
    private IoUtils() {
    }

    /**
     * Closes the resource, ignoring null and any failure.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // Nothing to do: the resource is given up either way.
        }
    }
}
