package media.analytics;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.extractor.metadata.id3.Id3Decoder;

import listeners.ListenerList;

public final class ExtensionMatcher implements ListenerList.ValueListener, Id3Decoder.FramePredicate {
    // Accepts the ids "COMM" and "MLLT"; when i is 2 the fourth character is not checked.
    @Override // androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public final boolean evaluate(int i, int id0, int id1, int id2, int id3) {
        // id0 to id3 are compared as character codes, so 77,76,76,84 matches. When i is 2, 77,76,76
        // followed by any value also matches.
        return (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || i == 2)) || (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || i == 2));
    }

    @Override // listeners.ListenerList.ValueListener
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).getClass();
    }
}
