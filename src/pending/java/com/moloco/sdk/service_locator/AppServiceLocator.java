/*
 * Static lazy holders for app-wide platform, user tracking, tracker, network, storage, device and
 * session services, each built by its own Function0 factory. Other locators and factories read
 * these holders directly or through the two typed getters, so this class sits near the root of a
 * dependency graph spread across the package.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.PlatformService;
import com.moloco.sdk.internal.services.UserTracker;

import factories.UserTrackerSupplier;

import org.jetbrains.annotations.NotNull;

public final class AppServiceLocator {

    @NotNull
    public static final runtime.Lazy platformLazy = runtime.LazyKt.lazy(new PlatformServiceFactory());

    @NotNull
    public static final runtime.Lazy userTrackerLazy = runtime.LazyKt.lazy(new UserTrackerSupplier(1));

    @NotNull
    public static final runtime.Lazy trackerLazy = runtime.LazyKt.lazy(new TrackerServiceFactory());

    @NotNull
    public static final runtime.Lazy networkLazy = runtime.LazyKt.lazy(new NetworkInfoFactory());

    @NotNull
    public static final runtime.Lazy storageLazy = runtime.LazyKt.lazy(new StorageServiceFactory());

    @NotNull
    public static final runtime.Lazy deviceLazy = runtime.LazyKt.lazy(new DeviceInfoFactory());

    @NotNull
    public static final runtime.Lazy sessionLazy = runtime.LazyKt.lazy(new SessionFactory());

    /**
     * The cast relies on PlatformServiceFactory's result being a PlatformService. The HTTP client,
     * init coordinator and events service factories all reach the platform service through here.
     */
    @NotNull
    public static PlatformService getPlatformService() {
        return (PlatformService) platformLazy.getValue();
    }

    /**
     * UserTrackerSupplier(1) decides what this returns, and the value is cast to UserTracker.
     * HttpClientFactory calls invoke() on the result.
     */
    @NotNull
    public static UserTracker getUserTracker() {
        return (UserTracker) userTrackerLazy.getValue();
    }
}
