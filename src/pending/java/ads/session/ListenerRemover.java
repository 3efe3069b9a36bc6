/*
 * When invoked, removes one listener from the tracker held by a ChannelQuery and returns Unit.
 */
package ads.session;

import kotlin.Unit;

public final class ListenerRemover implements kotlin.jvm.functions.Function0 {
    public final ChannelQuery handler;
    public final ChannelListFilter.Listener listener;

    public ListenerRemover(ChannelQuery handler, ChannelListFilter.Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public final Object invoke() {
        ChannelQuery handler = this.handler;
        ChannelListFilter.Listener listener = this.listener;
        ka.i_2 tracker = handler.tracker;
        // Removal and the emptiness check run under one lock on tracker.c. So tracker.d() runs
        // only when this call actually removed the listener and left the collection empty.
        // Removing a listener that is not present does nothing.
        synchronized (tracker.c) {
            if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                tracker.d();
            }
        }
        return Unit.INSTANCE;
    }
}
