/*
 * Builds the ServicesLink from the analytics service in CoreServiceLocator and the value from
 * CoreServiceRegistry.getHttpService(); LifecycleServiceFactory consumes it.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.ServicesLink;
import com.moloco.sdk.internal.services.analytics.Analytics;

public final class ServicesLinkFactory implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new ServicesLink((Analytics) CoreServiceLocator.analyticsLazy.getValue(), CoreServiceRegistry.getHttpService());
    }
}
