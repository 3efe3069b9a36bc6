/*
 * Builds the PlatformServiceImpl behind AppServiceLocator.platformLazy, using the context returned
 * by AndroidContextProvider.provide(null).
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.services.PlatformServiceImpl;

public final class PlatformServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new PlatformServiceImpl(AndroidContextProvider.provide(null));
    }
}
