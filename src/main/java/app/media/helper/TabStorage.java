/*
 * Keeps one lazily created TabStorage per process, bound to the application context that tab code
 * uses to locate record directories.
 */
package app.media.helper;

import android.content.Context;

import app.logging.Logger2;

public final class TabStorage {
    public static final Logger2 logger = Logger2.forClass(TabStorage.class);
    public static volatile TabStorage instance = null;
    public final Context context;

    public TabStorage(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; later calls ignore
     * their context argument.
     */
    public static TabStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (TabStorage.class) {
                if (instance == null) {
                    instance = new TabStorage(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
