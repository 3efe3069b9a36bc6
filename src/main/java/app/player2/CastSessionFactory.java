/*
 * Builds a cast request with PlayerConfig.PLAYER as source and StreamSource.THINK_CAST_DEVICE as
 * target, and returns null instead of throwing when the adapter is null, castType is 0 or 3, or
 * CastRequest.create rejects the arguments.
 */
package app.player2;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

public final class CastSessionFactory {

    @Nullable
    public static CastRequest create(VideoPlayAdapter adapter, int index, int castType, long startPosition) {
        if (castType != 3 && adapter != null) {
            if (castType != 0) {
                try {
                    return CastRequest.create(adapter, index, castType, startPosition, PlayerConfig.PLAYER, StreamSource.THINK_CAST_DEVICE);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return null;
    }
}
