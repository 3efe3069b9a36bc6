/*
 * Holds the suspended state of NativeAdLoader.handleOrtbParsing, with the request, payload, resume
 * value and label kept in fields. Resuming stores the value, flags the label and re-enters the
 * static handleOrtbParsing through this frame.
 */
package com.moloco.sdk.internal.publisher.nativead;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.publisher.nativead.NativeAdLoader", f = "NativeAdLoader.kt", l = 175, m = "handleOrtbParsing-BWLJW6A")
public final class HandleOrtbParsingContinuation extends ContinuationImpl {
    public Object request;
    public Object payload;
    public Object result;
    public int label;
    public final NativeAdLoader loader;

    public HandleOrtbParsingContinuation(NativeAdLoader loader, ContinuationImpl completion) {
        this.loader = loader;
        super(completion);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object $result) {
        Object obj;
        this.result = $result;
        // The sign bit tells the suspend function that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        // Only a finished value is boxed as a kotlin.Result. The suspended marker goes back
        // unchanged so that the caller stays suspended.
        if ((obj = NativeAdLoader.handleOrtbParsing(this.loader, null, null, null, this)) == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return new Result<>(obj);
    }
}
