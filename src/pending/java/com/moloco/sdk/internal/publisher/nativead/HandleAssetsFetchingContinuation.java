/*
 * Holds the suspended state of NativeAdLoader.handleAssetsFetching: the request, bid, listener,
 * resume value and label are kept in fields across its suspension points. On resume, invokeSuspend
 * stores the value, flags the label and re-enters handleAssetsFetching with this frame.
 */
package com.moloco.sdk.internal.publisher.nativead;

import com.moloco.sdk.internal.ortb.model.Bid;
import com.moloco.sdk.internal.publisher.AdLoadListener;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.publisher.nativead.NativeAdLoader", f = "NativeAdLoader.kt", l = {192, 205, 212}, m = "handleAssetsFetching-yxL6bBk")
public final class HandleAssetsFetchingContinuation extends ContinuationImpl {
    public Object request;
    public Bid response;
    public AdLoadListener callback;
    public Object result;
    public int label;
    public final NativeAdLoader loader;

    public HandleAssetsFetchingContinuation(NativeAdLoader loader, ContinuationImpl completion) {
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
        // The suspended marker is returned as it is so that the caller suspends too. A finished
        // value is boxed as a kotlin.Result before it goes back.
        if ((obj = this.loader.handleAssetsFetching(null, null, null, 0L, this)) == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return new Result<>(obj);
    }
}
