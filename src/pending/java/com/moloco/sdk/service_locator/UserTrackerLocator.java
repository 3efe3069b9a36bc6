/*
 * Holds the preferences service that MrefDataStore reads, built by PreferencesProvider with type
 * 0.
 */
package com.moloco.sdk.service_locator;

import org.jetbrains.annotations.NotNull;

public final class UserTrackerLocator {

    @NotNull
    public static final runtime.Lazy trackerLazy = runtime.LazyKt.lazy(new PreferencesProvider(0));
}
