/*
 * Creates a SessionImpl on the Android context for AppServiceLocator.sessionLazy, apart from the
 * lifecycle session in CoreServiceLocator.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.services.SessionImpl;

public final class SessionFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new SessionImpl(AndroidContextProvider.provide(null));
    }
}
