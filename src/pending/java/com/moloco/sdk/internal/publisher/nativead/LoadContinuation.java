/*
 * Keeps only the resume value and label for NativeAdLoader.load. On resume, invokeSuspend stores
 * the value, flags the label and re-enters load with this frame.
 */
package com.moloco.sdk.internal.publisher.nativead;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.publisher.nativead.NativeAdLoader", f = "NativeAdLoader.kt", l = 99, m = "load-BWLJW6A")
public final class LoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final NativeAdLoader loader;

    public LoadContinuation(NativeAdLoader loader, ContinuationImpl completion) {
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
        // A finished load result is boxed as a kotlin.Result. The suspended marker is passed back
        // unchanged.
        if ((obj = this.loader.load(null, null, null, this)) == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return new Result<>(obj);
    }
}
