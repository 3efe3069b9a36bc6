/*
 * Holds lazily built init service, init coordinator and InitServiceProvider values, plus the
 * current SdkContext shared across threads.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.SdkContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ServiceLocatorRegistry {

    @NotNull
    public static final ServiceLocatorRegistry INSTANCE = new ServiceLocatorRegistry();

    @NotNull
    public static final runtime.Lazy initLazy = runtime.LazyKt.lazy(new InitServiceFactory());

    @NotNull
    public static final runtime.Lazy coordinatorLazy = runtime.LazyKt.lazy(new InitCoordinatorFactory());

    @NotNull
    public static final runtime.Lazy mediaLazy = runtime.LazyKt.lazy(new InitServiceProvider());

    /**
     * Volatile, so a context assigned on one thread is seen by others. It stays null until
     * something assigns it.
     */
    @Nullable
    public static volatile SdkContext instance;
}
