/*
 * Lazy holders for analytics, the services link, lifecycle, error reporting and ILRD services. The
 * link factory reads analyticsLazy and the lifecycle factory reads linkLazy. Asking for the
 * session therefore pulls in analytics and the link before the lifecycle service is built.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.error.ErrorReporter;
import com.moloco.sdk.internal.services.LifecycleService;

import org.jetbrains.annotations.NotNull;

public final class CoreServiceLocator {

    @NotNull
    public static final runtime.Lazy analyticsLazy = runtime.LazyKt.lazy(new AnalyticsServiceFactory(0));

    @NotNull
    public static final runtime.Lazy linkLazy = runtime.LazyKt.lazy(new ServicesLinkFactory());

    @NotNull
    public static final runtime.Lazy sessionLazy = runtime.LazyKt.lazy(new LifecycleServiceFactory());

    @NotNull
    public static final runtime.Lazy errorLazy = runtime.LazyKt.lazy(new ErrorReporterFactory());

    @NotNull
    public static final runtime.Lazy ilrdLazy = runtime.LazyKt.lazy(new IlrdServiceFactory());

    @NotNull
    public static LifecycleService getSession() {
        return (LifecycleService) sessionLazy.getValue();
    }

    /**
     * ErrorReporterFactory builds this value from the config service and an error reporting API.
     * MediaRendererFactory asks for it twice per renderer it builds.
     */
    @NotNull
    public static ErrorReporter getErrorReporter() {
        return (ErrorReporter) errorLazy.getValue();
    }
}
