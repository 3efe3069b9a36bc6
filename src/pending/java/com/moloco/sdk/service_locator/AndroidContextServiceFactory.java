/*
 * Builds an AndroidContextService from the context returned by
 * AndroidContextProvider.provide(null). CoreServiceRegistry.transportLazy holds this factory, and
 * EventsServiceLocator casts that holder's value to ContextInfoService.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.services.AndroidContextService;

public final class AndroidContextServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new AndroidContextService(AndroidContextProvider.provide(null));
    }
}
