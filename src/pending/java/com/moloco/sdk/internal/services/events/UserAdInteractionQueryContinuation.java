/*
 * Keeps the state of CustomUserEventBuilderServiceImpl.userAdInteractionExtAsQueryParameter while
 * it is suspended, holding the query parameter string and the last result. invokeSuspend calls
 * that method again with this object so it can continue.
 */
package com.moloco.sdk.internal.services.events;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.services.events.CustomUserEventBuilderServiceImpl", f = "CustomUserEventBuilderServiceImpl.kt", l = {52}, m = "userAdInteractionExtAsQueryParameter")
public final class UserAdInteractionQueryContinuation extends ContinuationImpl {
    public String queryParameter;
    public Object result;
    public int stateBits;
    public final CustomUserEventBuilderServiceImpl owner;

    public UserAdInteractionQueryContinuation(CustomUserEventBuilderServiceImpl owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        this.result = result;
        // The top bit marks the call as a resumption rather than a fresh call, as in the other
        // continuations.
        stateBits |= 0x80000000;
        return owner.userAdInteractionExtAsQueryParameter(0L, null, null, this);
    }
}
