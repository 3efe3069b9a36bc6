/*
 * Declares a suspend-style parser for bid response JSON: the caller's continuation is passed in
 * explicitly and the result comes back as an Object.
 */
package com.moloco.sdk.internal.ortb;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BidResponseParser {
    @Nullable
    Object parse(@NotNull String bidResponseJson, @NotNull ContinuationImpl continuation);
}
