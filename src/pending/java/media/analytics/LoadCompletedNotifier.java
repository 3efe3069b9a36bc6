/*
 * Captures an event time and load info, and passes both to onLoadCompleted on each listener it is
 * invoked with.
 */
package media.analytics;

import listeners.ListenerList;
import media.source.MediaSourceEventInfo;

public final class LoadCompletedNotifier implements ListenerList.ValueListener {
    public final EventListener.EventTime eventTime;
    public final MediaSourceEventInfo info;

    public LoadCompletedNotifier(EventListener.EventTime eventTime, MediaSourceEventInfo mediaSourceEventInfo) {
        this.eventTime = eventTime;
        this.info = mediaSourceEventInfo;
    }

    @Override // listeners.ListenerList.ValueListener
    public final void invoke(Object obj) {
        ((EventListener) obj).onLoadCompleted(this.eventTime, this.info);
    }
}
