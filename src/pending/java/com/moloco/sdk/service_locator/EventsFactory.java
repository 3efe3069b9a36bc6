/*
 * Makes the user event store behind EventsServiceLocator.eventsLazy. It sets eventInfo to the
 * defaults before returning, so no caller sees the store without them.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.events.CustomUserEventStore;
import com.moloco.sdk.internal.services.events.EventInfoDefaults;

public final class EventsFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        CustomUserEventStore store = new CustomUserEventStore();
        store.eventInfo = EventInfoDefaults.DEFAULT;
        return store;
    }
}
