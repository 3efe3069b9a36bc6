/*
 * Defines the initialization contract. performInit takes an app id and mediation info and suspends
 * until it is done, and clearCache suspends until it completes with Unit. Both return through the
 * continuation.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.publisher.MediationInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InitService {
    @Nullable
    Object performInit(@NotNull String appId, @NotNull MediationInfo mediationInfo, @NotNull ContinuationImpl continuation);

    @Nullable
    Object clearCache(@NotNull Continuation<? super Unit> continuation);
}
