/*
 * Lazily creates a single ThreadPool the first time getInstance is called and returns it on every
 * call.
 */
package app.core2;

import threading.ThreadPool;

public final class SharedInstanceHolder {
    public static volatile ThreadPool instance;

    public static ThreadPool getInstance() {
        // Double-checked locking: the volatile field lets the unlocked fast path see a fully built
        // pool.
        if (instance == null) {
            synchronized (SharedInstanceHolder.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }
}
