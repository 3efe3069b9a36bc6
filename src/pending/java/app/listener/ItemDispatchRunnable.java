/*
 * When run, gives the host's current state to each listener in list order. host.state is read
 * again for each listener, and an empty list does nothing.
 */
package app.listener;

import java.util.List;

import network.constraint.StateListener;

public final class ItemDispatchRunnable implements Runnable {
    public final List<StateListener> listeners;
    public final StateTracker host;

    public ItemDispatchRunnable(List<StateListener> listeners,
            StateTracker host) {
        this.listeners = listeners;
        this.host = host;
    }

    @Override
    public void run() {
        for (StateListener listener : listeners) {
            listener.onStateChanged(host.state);
        }
    }
}
