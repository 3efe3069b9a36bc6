package app.util.random;

import java.util.Random;

/**
 * Holder of a single java.util.Random instance shared across the application.
 */
public final class RandomHolder {
    /**
     * The Random instance shared across the application.
     * It is created when this class is initialized.
     */
    public static final Random RANDOM;

    /**
     * Static initializer that creates the Random instance.
     *
     */
    static {
        // Create Random instance
        Random newRandom = new Random();
        // Assigned once during class initialization, which the JVM runs a single time, so every
        // caller shares this instance.
        RANDOM = newRandom;
    }
}
