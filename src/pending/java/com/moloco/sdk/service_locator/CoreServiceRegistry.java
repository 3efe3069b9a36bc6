/*
 * Lazy holders for a basic service, a proto encoder, an Android context service, an internal
 * service and an activity manager provider, plus a renderer method. The error reporter, services
 * link and events service read these holders, so building any of those reaches into this class.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.android_context.AndroidContextProvider;
import com.moloco.sdk.internal.services.TimeProviderService;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.RendererImpl;

import org.jetbrains.annotations.NotNull;

public final class CoreServiceRegistry {

    @NotNull
    public static final runtime.Lazy analyticsLazy = runtime.LazyKt.lazy(new BasicServiceFactory());

    @NotNull
    public static final runtime.Lazy proto = runtime.LazyKt.lazy(new ProtoServiceFactory());

    @NotNull
    public static final runtime.Lazy transportLazy = runtime.LazyKt.lazy(new AndroidContextServiceFactory());

    @NotNull
    public static final runtime.Lazy internalLazy = runtime.LazyKt.lazy(new InternalServiceFactory());

    @NotNull
    public static final runtime.Lazy extraLazy = runtime.LazyKt.lazy(new ActivityManagerProvider());

    /**
     * Reads the value built by BasicServiceFactory and casts it to TimeProviderService, so the
     * cast depends on what BasicService implements.
     */
    @NotNull
    public static TimeProviderService getHttpService() {
        return (TimeProviderService) analyticsLazy.getValue();
    }

    /**
     * Unlike the holders above, this returns a new RendererImpl on every call rather than a shared
     * one.
     */
    @NotNull
    public static RendererImpl getRenderer() {
        return new RendererImpl(AndroidContextProvider.provide(null));
    }
}
