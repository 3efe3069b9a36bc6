package media.analytics;

import listeners.ListenerList;
import metadata.FrameDecoder;

public final class ExtensionMatcher implements ListenerList.ValueListener, FrameDecoder.FramePredicate {
    // Accepts the ids "COMM" and "MLLT"; when i is 2 the fourth character is not checked.
    @Override // metadata.FrameDecoder.FramePredicate
    public final boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        // i2 to i5 are compared as character codes, so 77,76,76,84 matches. When i is 2, 77,76,76
        // followed by any value also matches.
        return (i2 == 67 && i3 == 79 && i4 == 77 && (i5 == 77 || i == 2)) || (i2 == 77 && i3 == 76 && i4 == 76 && (i5 == 84 || i == 2));
    }

    @Override // listeners.ListenerList.ValueListener
    public final void invoke(Object obj) {
        ((EventListener) obj).getClass();
    }
}
