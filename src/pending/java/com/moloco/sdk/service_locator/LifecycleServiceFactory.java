/*
 * Builds the LifecycleServiceImpl behind CoreServiceLocator.sessionLazy from a static field in the
 * androidx.lifecycle package and the shared ServicesLink.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.LifecycleServiceImpl;
import com.moloco.sdk.internal.services.ServicesLink;

public final class LifecycleServiceFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new LifecycleServiceImpl(androidx.lifecycle.d0_2.j.g, (ServicesLink) CoreServiceLocator.linkLazy.getValue());
    }
}
