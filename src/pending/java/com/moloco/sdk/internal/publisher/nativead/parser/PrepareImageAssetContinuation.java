/*
 * Keeps the state of the suspend function prepareImageAsset while it is suspended, so a later
 * resume continues from where it stopped.
 */
package com.moloco.sdk.internal.publisher.nativead.parser;

import com.moloco.sdk.internal.publisher.nativead.model.NativeAdAssets;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.publisher.nativead.parser.PrepareNativeAssetsKt", f = "PrepareNativeAssets.kt", l = 113, m = "prepareImageAsset")
public final class PrepareImageAssetContinuation extends ContinuationImpl {
    /**
     * The Image asset being prepared, kept here because the call's locals do not survive
     * suspension.
     */
    public NativeAdAssets.Asset.Image L$0;
    /**
     * The value delivered on resume, stored before re-entering so the function can pick it up.
     */
    public Object result;
    public int label;

    public PrepareImageAssetContinuation(Continuation completion) {
        super(completion);
    }

    // Marks the continuation as resumed and re-enters the suspend function.
    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return PrepareNativeAssetsKt.prepareImageAsset(null, null, this);
    }
}
