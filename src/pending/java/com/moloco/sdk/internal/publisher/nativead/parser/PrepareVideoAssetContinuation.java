/*
 * Saves the state of the suspend function prepareVideoAsset-exY8QGI between suspensions and
 * re-enters it when resumed.
 */
package com.moloco.sdk.internal.publisher.nativead.parser;

import com.moloco.sdk.internal.publisher.nativead.model.NativeAdAssets;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastAdResult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.publisher.nativead.parser.PrepareNativeAssetsKt", f = "PrepareNativeAssets.kt", l = {148, 155}, m = "prepareVideoAsset-exY8QGI")
public final class PrepareVideoAssetContinuation extends ContinuationImpl {
    // The Video asset under preparation, kept across suspension.
    public NativeAdAssets.Asset.Video L$0;
    // A VastAdResult local saved across suspension.
    public VastAdResult L$1;
    // A long local of the call, kept alongside the two references.
    public long J$0;
    public Object result;
    public int label;

    public PrepareVideoAssetContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object $result) {
        this.result = $result;
        // Sets the sign bit of label and leaves the lower bits that record the resume point
        // intact.
        this.label |= Integer.MIN_VALUE;
        return PrepareNativeAssetsKt.prepareVideoAsset(null, null, 0L, this);
    }
}
