/*
 * Keeps the suspended state of InitServiceImpl.fetchInitResponse. The app id, mediation info,
 * recorder config and service reference stay in fields across suspensions. invokeSuspend records
 * the result and calls fetchInitResponse again with this object.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.publisher.MediationInfo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.services.init.InitServiceImpl", f = "InitService.kt", l = {94, 107}, m = "fetchInitResponse")
public final class FetchInitResponseContinuation extends ContinuationImpl {
    public String appId;
    public MediationInfo mediationInfo;
    public com.moloco.sdk.acm.recorder.RecorderConfig recorder;
    public InitServiceImpl initService;
    public int stateBits;
    public final InitServiceImpl owner;
    public Object result;

    public FetchInitResponseContinuation(InitServiceImpl owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        this.result = result;
        // The top bit turns stateBits negative, which marks the coming call as a resumption of
        // this frame.
        stateBits |= 0x80000000;
        return owner.fetchInitResponse(null, null, null, this);
    }
}
