/*
 * Captures an event time, window index and time value, and replays them to onLoadStarted on each
 * listener it is invoked with; the constructor's fourth argument is not kept.
 */
package media.analytics;

import listeners.ListenerList;

public final class EventNotifier implements ListenerList.ValueListener {
    public final EventListener.EventTime eventTime;
    public final long loadTimeMs;
    public final int windowIndex;

    public EventNotifier(EventListener.EventTime eventTime, int i, long j, long j2) {
        this.eventTime = eventTime;
        this.windowIndex = i;
        this.loadTimeMs = j;
    }

    @Override // listeners.ListenerList.ValueListener
    public final void invoke(Object obj) {
        ((EventListener) obj).onLoadStarted(this.windowIndex, this.loadTimeMs, this.eventTime);
    }
}
