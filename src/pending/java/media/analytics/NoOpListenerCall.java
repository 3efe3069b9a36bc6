/*
 * Invoking it only casts the listener to EventListener and null-checks it; nothing else runs.
 */
package media.analytics;

import listeners.ListenerList;

public final class NoOpListenerCall implements ListenerList.ValueListener {
    @Override // listeners.ListenerList.ValueListener
    public final void invoke(Object obj) {
        ((EventListener) obj).getClass();
    }
}
