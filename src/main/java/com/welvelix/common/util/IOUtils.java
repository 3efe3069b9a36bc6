package com.welvelix.common.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
    private IOUtils() {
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

    /**
     * Whether the two streams hold the same bytes to their ends. Neither stream is closed.
     */
    public static boolean contentEquals(InputStream input1, InputStream input2) throws IOException {
        if (input1 == input2) {
            return true;
        }
        if (input1 == null || input2 == null) {
            return false;
        }
        InputStream in1 = input1 instanceof BufferedInputStream ? input1 : new BufferedInputStream(input1);
        InputStream in2 = input2 instanceof BufferedInputStream ? input2 : new BufferedInputStream(input2);
        int ch = in1.read();
        while (ch != -1) {
            if (ch != in2.read()) {
                return false;
            }
            ch = in1.read();
        }
        return in2.read() == -1;
    }
}
