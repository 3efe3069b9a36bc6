package app.audio2;

import java.util.Comparator;

import cache.VideoRecord;

public final /* synthetic */ class TrackIdComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Arguments are swapped, so larger sort keys come first.
        return Long.compare(((VideoRecord) obj2).sortKey, ((VideoRecord) obj).sortKey);
    }
}
