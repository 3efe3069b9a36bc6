/*
 * A single lazy holder whose value comes from MiscFactory built with type code 1.
 */
package com.moloco.sdk.service_locator;

import factories.MiscFactory;

import org.jetbrains.annotations.NotNull;

public final class MiscLocator {

    @NotNull
    public static final runtime.Lazy miscLazy = runtime.LazyKt.lazy(new MiscFactory(1));
}
