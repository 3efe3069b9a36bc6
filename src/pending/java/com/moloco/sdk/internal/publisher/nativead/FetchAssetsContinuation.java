/*
 * Holds the suspended state of NativeAdLoader.fetchAssets: the loader, request info, ad unit id,
 * resume value and label are kept in these fields across suspension. On resume, invokeSuspend
 * stores the value, flags the label and re-enters fetchAssets with this frame. It returns whatever
 * fetchAssets returns, including the suspended marker, without wrapping it.
 */
package com.moloco.sdk.internal.publisher.nativead;

import com.moloco.sdk.acm.AcmEvent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.publisher.nativead.NativeAdLoader", f = "NativeAdLoader.kt", l = 242, m = "fetchAssets-8Mi8wO0")
public final class FetchAssetsContinuation extends ContinuationImpl {
    public NativeAdLoader loaderState;
    public AcmEvent requestInfo;
    public Object result;
    public String adUnitId;
    public int label;
    public final NativeAdLoader loader;

    public FetchAssetsContinuation(NativeAdLoader loader, ContinuationImpl continuation) {
        this.loader = loader;
        super(continuation);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object $result) {
        this.result = $result;
        // The sign bit tells the suspend function that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        return NativeAdLoader.fetchAssets(this.loader, null, 0L, this);
    }
}
