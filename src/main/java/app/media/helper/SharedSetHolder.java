package app.media.helper;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Clipboard texts the user was already asked about in this process, so the same copied link or
 * playlist is offered only once.
 */
public final class SharedSetHolder {
    private static volatile SharedSetHolder instance;

    public final Set<String> items = Collections.synchronizedSet(new HashSet<>());

    private SharedSetHolder() {
    }

    public static SharedSetHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedSetHolder.class) {
                if (instance == null) {
                    instance = new SharedSetHolder();
                }
            }
        }
        return instance;
    }
}
