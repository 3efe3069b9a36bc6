/*
 * Schedules a delay, either on its own or relative to a TimePoint; both methods return a nullable
 * Unit.
 */
package com.moloco.sdk.internal.services.init;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InitTimer {

    @Nullable
    Unit scheduleDelay(long delay);

    @Nullable
    Unit scheduleAt(@NotNull TimePoint time, long delay);
}
