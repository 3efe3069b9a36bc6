/*
 * Builds an IlrdService on the context from AndroidContextProvider; CoreServiceLocator.ilrdLazy is
 * the holder that calls it.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.ilrd.IlrdService;

public final class IlrdServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new IlrdService(AndroidContextProvider.provide(null));
    }
}
