package app.player2;

import androidx.annotation.NonNull;

import java.util.UUID;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

/**
 * Immutable description of what to cast: cursor, item, type, start point and where it came from;
 * the session id stays the same across item changes.
 */
public final class CastRequest {

    public final String sessionId;
    public final VideoPlayAdapter adapter;
    public final int index;
    public final int castType;
    public final long startPosition;
    public final PlayerConfig source;
    public final StreamSource target;

    public CastRequest(@NonNull String sessionId, @NonNull VideoPlayAdapter adapter, int index, @NonNull int castType, long startPosition, @NonNull PlayerConfig source, @NonNull StreamSource target) {
        this.sessionId = sessionId;
        this.adapter = adapter;
        this.index = index;
        this.castType = castType;
        // Negative start positions are stored as 0.
        this.startPosition = Math.max(0L, startPosition);
        this.source = source;
        this.target = target;
    }

    public static CastRequest create(VideoPlayAdapter adapter, int index, int castType, long startPosition, PlayerConfig source, StreamSource target) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter is null");
        } else if (adapter.isClosed()) {
            throw new IllegalArgumentException("adapter is closed");
        } else {
            final int count = adapter.getCount();
            // Checks run in order: null, closed, empty, index range, then type 0.
            if (count <= 0) {
                throw new IllegalArgumentException("adapter is empty");
            } else if (index >= 0 && index < count) {
                if (castType == 0) {
                    throw new IllegalArgumentException("castType is null");
                } else {
                    // Each new request gets a random UUID session id for logs.
                    return new CastRequest(UUID.randomUUID().toString(), adapter, index, castType, startPosition, source, target);
                }
            } else {
                throw new IllegalArgumentException("index is out of bounds");
            }
        }
    }

    /**
     * Same checks as create, except castType, which is kept, and the session id is reused.
     */
    public final CastRequest withIndex(int index, long startPosition, @NonNull StreamSource target) {
        VideoPlayAdapter adapter = this.adapter;
        if (adapter == null) {
            throw new IllegalArgumentException("adapter is null");
        } else if (adapter.isClosed()) {
            throw new IllegalArgumentException("adapter is closed");
        } else if (adapter.getCount() <= 0) {
            throw new IllegalArgumentException("adapter is empty");
        } else if (index >= 0 && index < adapter.getCount()) {
            return new CastRequest(this.sessionId, this.adapter, index, this.castType, startPosition, this.source, target);
        } else {
            throw new IllegalArgumentException("index is out of bounds");
        }

    }
}
