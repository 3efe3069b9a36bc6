/*
 * Keeps the suspended state of InitServiceImpl.performInit, holding the request, the ACM config
 * and the recorder config between suspensions. invokeSuspend stores the resume value in request,
 * replacing what that field held, and calls performInit again with this object.
 */
package com.moloco.sdk.internal.services.init;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.services.init.InitServiceImpl", f = "InitService.kt", l = 68, m = "performInit")
public final class PerformInitContinuation extends ContinuationImpl {
    public Object request;
    public com.moloco.sdk.acm.AcmConfig config;
    public com.moloco.sdk.acm.recorder.RecorderConfig recorder;
    public int stateBits;
    public final InitServiceImpl owner;

    public PerformInitContinuation(InitServiceImpl owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object request) {
        this.request = request;
        // Setting the top bit marks the following performInit call as a resumption of this frame.
        stateBits |= 0x80000000;
        return owner.performInit(null, null, this);
    }
}
