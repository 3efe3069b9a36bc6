/*
 * Creates a TrackerService from the Android context for AppServiceLocator.trackerLazy, separate
 * from that locator's user tracker holder.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.services.TrackerService;

public final class TrackerServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new TrackerService(AndroidContextProvider.provide(null));
    }
}
