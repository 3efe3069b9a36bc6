/*
 * Declares a suspending lookup, in Java form, that yields an identifier or null through its
 * continuation argument.
 */
package com.moloco.sdk.internal.services.usertracker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserTrackerService {

    @Nullable
    Object getIdentifier(@NotNull ContinuationImpl continuation);
}
