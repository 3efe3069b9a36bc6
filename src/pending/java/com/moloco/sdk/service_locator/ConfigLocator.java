/*
 * Holds the configuration service that error reporting and media settings read from.
 */
package com.moloco.sdk.service_locator;

import org.jetbrains.annotations.NotNull;

public final class ConfigLocator {

    @NotNull
    public static final runtime.Lazy configLazy = runtime.LazyKt.lazy(new ConfigServiceFactory(0));
}
