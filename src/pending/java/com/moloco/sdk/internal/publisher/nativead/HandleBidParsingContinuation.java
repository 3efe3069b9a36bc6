/*
 * Holds the suspended state of NativeAdLoader.handleBidParsing: the request, request info,
 * listener, resume value and label are kept in fields between suspensions. On resume,
 * invokeSuspend stores the value, flags the label and calls the static handleBidParsing with the
 * loader and this frame.
 */
package com.moloco.sdk.internal.publisher.nativead;

import com.moloco.sdk.acm.AcmEvent;
import com.moloco.sdk.internal.publisher.AdLoadListener;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.moloco.sdk.internal.publisher.nativead.NativeAdLoader", f = "NativeAdLoader.kt", l = {143, 159}, m = "handleBidParsing-BWLJW6A")
public final class HandleBidParsingContinuation extends ContinuationImpl {
    public Object request;
    public AcmEvent requestInfo;
    public AdLoadListener callback;
    public Object result;
    public int label;
    public final NativeAdLoader loader;

    public HandleBidParsingContinuation(NativeAdLoader loader, ContinuationImpl completion) {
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
        // Suspension passes straight through, so the caller stays suspended. A finished value is
        // returned boxed as a kotlin.Result.
        if ((obj = NativeAdLoader.handleBidParsing(this.loader, null, null, null, this)) == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return new Result<>(obj);
    }
}
