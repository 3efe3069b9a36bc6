/*
 * Creates a PersistentTransport on the Android context. TransportServiceLocator.storageLazy holds
 * it, separately from the PersistentTransportLocator.storageLazy holder that other factories read.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport;

public final class PersistentTransportFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new PersistentTransport(AndroidContextProvider.provide(null));
    }
}
