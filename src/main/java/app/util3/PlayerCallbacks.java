package app.util3;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.thvideoplayer.model.MediaItemData;

/**
 * Grouping interface for player callback types. Implementers answer the player's favourite
 * questions for one media item: whether it is favourite, setting it, and whether the player may
 * offer it at all.
 */
public interface PlayerCallbacks {

    /**
     * Receives a single boolean change notification.
     */
    public interface BooleanCallback {
        void onChanged(boolean value);
    }

    /** Looks up off the main thread whether the item is a favourite; the answer goes to callback. */
    void handleAsync(@NonNull MediaItemData item, BooleanCallback callback);

    /** Sets or clears the item's favourite mark off the main thread, then runs runnable. */
    void playAsync(Context context, @NonNull MediaItemData item, boolean favorite, Runnable runnable);

    /** Whether the favourite action applies to this item in this player screen. */
    boolean isSupportedPlayer(Context context, @NonNull MediaItemData item);

}
