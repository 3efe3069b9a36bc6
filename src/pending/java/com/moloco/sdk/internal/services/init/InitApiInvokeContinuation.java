/*
 * Keeps the state of InitApiImpl.invoke while it is suspended. The request and response objects,
 * the ACM config, the recorder companion, the init parameters and the mediation info stay in
 * fields. invokeSuspend records the result and calls invoke again with itself so the method
 * continues where it stopped.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.internal.services.InitParams;
import com.moloco.sdk.internal.services.InternalMediationInfo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.services.init.InitApiImpl", f = "InitApi.kt", l = {67, 157, 99}, m = "invoke")
public final class InitApiInvokeContinuation extends ContinuationImpl {
    public int stateBits;
    public com.moloco.sdk.acm.recorder.RecorderCompanion recorder;

    public Object request;
    public Object response;
    public com.moloco.sdk.acm.AcmConfig config;
    public InitParams initParams;
    public InitApiImpl initApi;
    public InternalMediationInfo mediationInfo;
    public final InitApiImpl owner;
    public Object result;

    public InitApiInvokeContinuation(InitApiImpl owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        this.result = result;
        // The top bit tells the owner that this is a resumption of this frame rather than a new
        // call.
        stateBits |= 0x80000000;
        return owner.invoke(null, null, null, this);
    }
}
