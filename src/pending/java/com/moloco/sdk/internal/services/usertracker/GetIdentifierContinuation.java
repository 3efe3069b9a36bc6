/*
 * Keeps the suspended state of UserTrackerServiceImpl.getIdentifier, holding a device id, a user
 * id and the last result between suspensions. invokeSuspend stores the result and calls
 * getIdentifier again with this object.
 */
package com.moloco.sdk.internal.services.usertracker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.services.usertracker.UserTrackerServiceImpl", f = "UserTrackerService.kt", l = {48,
        33, 36}, m = "getIdentifier")
public final class GetIdentifierContinuation extends ContinuationImpl {
    public Object deviceId;

    public Object userId;

    public int stateBits;
    public final UserTrackerServiceImpl owner;
    public Object result;

    public GetIdentifierContinuation(UserTrackerServiceImpl owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        this.result = result;
        // The negative stateBits value marks the call as a resumption rather than a fresh lookup.
        stateBits |= 0x80000000;
        return owner.getIdentifier(this);
    }
}
