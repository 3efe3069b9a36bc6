/*
 * Lazily builds one process-wide BillingHolder and hands out its client, throwing
 * IllegalStateException while the client field is still null.
 */
package app.power;

import androidx.annotation.NonNull;

import app.handler.AppInitDelegate;
import app.media.EmptyAlbumItem;

public final class BillingHolder {
    public static SetSource provider;
    public AppInitDelegate.AppContextHolder client;
    public static volatile BillingHolder instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and the lock makes sure only one is ever created.
     */
    public static BillingHolder getInstance() {
        if (instance == null) {
            synchronized (BillingHolder.class) {
                if (instance == null) {
                    instance = new BillingHolder();
                }
            }
        }
        return instance;
    }

    public @NonNull EmptyAlbumItem getClient() {
        if (client == null) {
            throw new IllegalStateException("Call init first!");
        }
        return client;
    }

}
