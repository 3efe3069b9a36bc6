/*
 * Keeps the resume value and label for NativeAdLoader.prepareAssets. On resume, invokeSuspend
 * stores the value, flags the label and re-enters prepareAssets with this frame.
 */
package com.moloco.sdk.internal.publisher.nativead;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.publisher.nativead.NativeAdLoader", f = "NativeAdLoader.kt", l = 289, m = "prepareAssets-8Mi8wO0")
public final class PrepareAssetsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final NativeAdLoader loader;

    public PrepareAssetsContinuation(NativeAdLoader loader, ContinuationImpl completion) {
        this.loader = loader;
        super(completion);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object $result) {
        this.result = $result;
        // The sign bit tells the suspend function that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        // The result is returned unwrapped, unlike the Result-boxing frames, so a suspended marker
        // and a finished value come back the same way.
        return this.loader.prepareAssets(null, 0L, this);
    }
}
