/*
 * Creates a new InternalService with no arguments for CoreServiceRegistry.internalLazy.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.InternalService;

public final class InternalServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new InternalService();
    }
}
