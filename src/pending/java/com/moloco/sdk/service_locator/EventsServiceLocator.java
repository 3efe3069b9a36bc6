/*
 * Lazy holders for the events pipeline: an MrefDataStore, a UserIdProvider built from it, and the
 * custom user event store. getEventsService gathers these together with holders from
 * AppServiceLocator, TransportServiceLocator and CoreServiceRegistry, so one call reaches a large
 * part of the service graph.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.ContextBoundProvider;
import com.moloco.sdk.internal.services.ContextInfoService;
import com.moloco.sdk.internal.services.NetworkInfo;
import com.moloco.sdk.internal.services.events.EventsService;
import com.moloco.sdk.internal.services.proto.ProtoEncoder;
import com.moloco.sdk.internal.services.usertracker.UserIdSource;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventStore;

import org.jetbrains.annotations.NotNull;

public final class EventsServiceLocator {

    @NotNull
    public static final runtime.Lazy trackerLazy = runtime.LazyKt.lazy(new UserTrackerFactory(0));

    /**
     * UserTrackerProviderFactory(0) reads trackerLazy above, so this holder depends on the
     * MrefDataStore one.
     */
    @NotNull
    public static final runtime.Lazy userTrackerLazy = runtime.LazyKt.lazy(new UserTrackerProviderFactory(0));

    @NotNull
    public static final runtime.Lazy eventsLazy = runtime.LazyKt.lazy(new EventsFactory());

    /**
     * This is not held lazily: each call makes a new EventsService, although every argument comes
     * from a shared holder or getter. AnalyticsServiceFactory calls it once per analytics service
     * it builds.
     */
    @NotNull
    public static EventsService getEventsService() {
        return new EventsService(AppServiceLocator.getPlatformService(), (ContextBoundProvider) TransportServiceLocator.contextLazy.getValue(), AppServiceLocator.getUserTracker(), (NetworkInfo) AppServiceLocator.networkLazy.getValue(), (UserIdSource) userTrackerLazy.getValue(), (ContextInfoService) CoreServiceRegistry.transportLazy.getValue(), (ProtoEncoder) CoreServiceRegistry.proto.getValue(), (UserEventStore) eventsLazy.getValue());
    }
}
