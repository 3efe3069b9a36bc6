/*
 * Carries the locals of prepareNativeAssets-exY8QGI across suspension and, on resume, feeds the
 * result back into that function.
 */
package com.moloco.sdk.internal.publisher.nativead.parser;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.publisher.nativead.parser.PrepareNativeAssetsKt", f = "PrepareNativeAssets.kt", l = {37, 58}, m = "prepareNativeAssets-exY8QGI")
public final class PrepareNativeAssetsContinuation extends ContinuationImpl {
    // A long local of the call, kept here because locals are lost while suspended.
    public long J$0;
    public Object L$0;
    // L$0 and L$1 keep an object and a List alive across suspension, alongside J$0.
    public List L$1;
    public Object result;
    public int label;

    public PrepareNativeAssetsContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object $result) {
        this.result = $result;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, so the step number in the low bits
        // is unchanged.
        this.label |= Integer.MIN_VALUE;
        return PrepareNativeAssetsKt.prepareNativeAssets(null, null, 0L, this);
    }
}
