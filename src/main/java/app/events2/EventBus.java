/*
 * Interface for subscribing a callback run on an executor, and unsubscribing by device type.
 */
package app.events2;

import java.util.concurrent.Executor;

import com.welvelix.thinkcast.model.CastDeviceType;

public interface EventBus {

    void subscribe(
            Executor executor,
            EventCallback callback
    );

    void unsubscribe(CastDeviceType type);

}
