/*
 * Builds a NetworkInfoImpl from AndroidContextProvider's context. EventsServiceLocator casts the
 * value held in AppServiceLocator.networkLazy to NetworkInfo.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.services.NetworkInfoImpl;

public final class NetworkInfoFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new NetworkInfoImpl(AndroidContextProvider.provide(null));
    }
}
