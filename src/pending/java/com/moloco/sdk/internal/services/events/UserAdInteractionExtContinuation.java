/*
 * Keeps the suspended state of CustomUserEventBuilderServiceImpl.userAdInteractionExt. Its fields
 * hold the service, the recorded event, three user data messages and a timestamp between
 * suspensions. When the awaited call finishes, the Kotlin coroutine runtime calls invokeSuspend,
 * which stores the outcome and calls the owner method again with this object.
 */
package com.moloco.sdk.internal.services.events;

import com.moloco.sdk.ProtoMessage;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps this continuation to its Kotlin source method for stack traces and debuggers, and does not
 * change behavior.
 */
@DebugMetadata(c = "com.moloco.sdk.internal.services.events.CustomUserEventBuilderServiceImpl", f = "CustomUserEventBuilderServiceImpl.kt", l = {67}, m = "userAdInteractionExt")
public final class UserAdInteractionExtContinuation extends ContinuationImpl {
    public int stateBits;
    public CustomUserEventBuilderServiceImpl builder;
    public com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserInteractionEvents.EventRecord recordedEvent;
    public ProtoMessage.Data userDataA;
    public ProtoMessage.Data userDataB;
    public ProtoMessage.Data userDataC;
    public long timestamp;
    public Object result;
    public final CustomUserEventBuilderServiceImpl owner;

    public UserAdInteractionExtContinuation(CustomUserEventBuilderServiceImpl owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        // Saves the outcome of the awaited call, either a value or a wrapped failure, so the owner
        // can read it when it is called again.
        this.result = result;
        // Setting the top bit makes stateBits negative, which under the Kotlin continuation
        // convention marks the next owner call as a resumption with this object.
        stateBits |= 0x80000000;
        return owner.userAdInteractionExt(0L, null, this);
    }
}
