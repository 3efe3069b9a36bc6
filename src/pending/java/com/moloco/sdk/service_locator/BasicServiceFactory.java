/*
 * Function0 factory that builds a new BasicService each time invoke() runs;
 * CoreServiceRegistry.analyticsLazy wraps it.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.BasicService;

public final class BasicServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new BasicService();
    }
}
