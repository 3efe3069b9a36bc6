/*
 * Builds a ContextBoundService from the Android context and the shared user tracker. Building it
 * therefore reads AppServiceLocator's userTrackerLazy holder first.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.services.ContextBoundService;

public final class ContextBoundServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new ContextBoundService(AndroidContextProvider.provide(null), AppServiceLocator.getUserTracker());
    }
}
