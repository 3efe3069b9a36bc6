package media.analytics;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.extractor.metadata.id3.Id3Decoder;

import listeners.ListenerList;

public final class ExtensionMatcher implements ListenerList.ValueListener, Id3Decoder.FramePredicate {
    // Accepts the ids "COMM" and "MLLT"; when i is 2 the fourth character is not checked.
    @Override // androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public final boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        // i2 to i5 are compared as character codes, so 77,76,76,84 matches. When i is 2, 77,76,76
        // followed by any value also matches.
        return (i2 == 67 && i3 == 79 && i4 == 77 && (i5 == 77 || i == 2)) || (i2 == 77 && i3 == 76 && i4 == 76 && (i5 == 84 || i == 2));
    }

    @Override // listeners.ListenerList.ValueListener
    public final void invoke(Object obj) {
        ((AnalyticsListener) obj).getClass();
    }
}
