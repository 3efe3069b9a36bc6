package app.events2;

import java.util.concurrent.Executor;

import cast.CastDeviceType;

public interface EventBus {

    void subscribe(
            Executor executor,
            EventCallback callback
    );

    /**
     * Unsubscribing is keyed by device type, not by the callback given to subscribe.
     */
    void unsubscribe(CastDeviceType type);

}
