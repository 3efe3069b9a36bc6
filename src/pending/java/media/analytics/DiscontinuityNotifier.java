/*
 * Holds a discontinuity reason and, when invoked on a listener, forwards it to
 * onPositionDiscontinuity; the event time and both position infos given to the constructor are not
 * kept.
 */
package media.analytics;

import listeners.ListenerList;
import player.MediaPlayer2;

public final class DiscontinuityNotifier implements ListenerList.ValueListener {
    public final int reason;

    public DiscontinuityNotifier(EventListener.EventTime eventTime, int i, MediaPlayer2.PositionInfo positionInfo, MediaPlayer2.PositionInfo positionInfo2) {
        this.reason = i;
    }

    @Override // listeners.ListenerList.ValueListener
    public final void invoke(Object obj) {
        EventListener eventListener = (EventListener) obj;
        eventListener.getClass();
        eventListener.onPositionDiscontinuity(this.reason);
    }
}
