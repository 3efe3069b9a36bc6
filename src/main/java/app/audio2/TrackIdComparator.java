package app.audio2;

import java.util.Comparator;

import cache.VideoRecord;

public final /* synthetic */ class TrackIdComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Arguments are swapped, so the latest played (playlist modify time, kept in duration by
        // PlaylistManager.getPlaylistAudios) comes first.
        return Long.compare(((VideoRecord) second).duration, ((VideoRecord) first).duration);
    }
}
