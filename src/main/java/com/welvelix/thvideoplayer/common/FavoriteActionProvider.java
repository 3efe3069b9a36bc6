/*
 * Host hook for favorite state. checkFavorite reports its result asynchronously through
 * CheckFavoriteCallback, while setFavorite and batchSetFavorite take a Runnable callback.
 * shouldEnableFavorite decides per item whether the feature applies.
 */
package com.welvelix.thvideoplayer.common;

import android.content.Context;

import com.welvelix.thvideoplayer.model.MediaItemData;

import java.util.List;

public interface FavoriteActionProvider {
    void checkFavorite(MediaItemData videoInfo, CheckFavoriteCallback callback);

    interface CheckFavoriteCallback {
        void onCheckCompleted(boolean isFavorite);
    }

    void setFavorite(final Context context, final MediaItemData videoInfo,
                     final boolean isFavorite, final Runnable callback);

    boolean shouldEnableFavorite(Context context, MediaItemData mediaItemData);

    void batchSetFavorite(Context context, List<MediaItemData> mediaItemDataList,
                          boolean isFavorite, final Runnable callback);

    /**
     * The body is empty by default, so implementing this hook is optional.
     */
    default void onPlayerFavoriteStateChanged(Context context, boolean isFavorite) {
    }
}
