/*
 * Defines a single suspending call that takes an app id, optional mediation info and a recorder
 * companion, and delivers its result through the continuation.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.publisher.MediationInfo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MediationInitRequester {
    @Nullable
    Object invoke(@NotNull String appId, @Nullable MediationInfo mediationInfo,
                  @NotNull com.moloco.sdk.acm.recorder.RecorderCompanion recorder,
                  @NotNull ContinuationImpl continuation);
}
