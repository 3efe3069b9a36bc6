/*
 * Builds the InitCoordinator held by ServiceLocatorRegistry.coordinatorLazy. It takes the user
 * tracker, platform service, user ID source and HTTP client, so each of those holders is read
 * before construction.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.init.InitCoordinator;
import com.moloco.sdk.internal.services.usertracker.UserIdSource;

public final class InitCoordinatorFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new InitCoordinator(AppServiceLocator.getUserTracker(), AppServiceLocator.getPlatformService(), (UserIdSource) EventsServiceLocator.userTrackerLazy.getValue(), TransportServiceLocator.getHttpClient());
    }
}
