/*
 * Runs as a coroutine body that reports a failed ad load. It passes the captured error and bid to
 * AdLoadListener.onAdLoadFailed once and then finishes with Unit, with no suspension point. The
 * thread it runs on is set by the dispatcher it is launched with, because the body does no
 * switching of its own. create copies the listener, error and bid into a new instance, and invoke
 * runs that instance at once.
 */
package com.moloco.sdk.internal.publisher.nativead;

import com.moloco.sdk.internal.SeekCallback;
import com.moloco.sdk.internal.ortb.model.Bid;
import com.moloco.sdk.internal.publisher.AdLoadListener;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.moloco.sdk.internal.publisher.nativead.NativeAdLoader$fireAdLoadFailedEventOnUiThread$2", f = "NativeAdLoader.kt", l = {}, m = "invokeSuspend")
public final class FireAdLoadFailedLambda extends SuspendLambda implements Function2 {
    public final SeekCallback error;
    public final AdLoadListener reporter;
    public final Bid response;

    public FireAdLoadFailedLambda(AdLoadListener reporter, SeekCallback error, Bid response, Continuation<? super FireAdLoadFailedLambda> completion) {
        this.reporter = reporter;
        this.error = error;
        this.response = response;
        super(2, (Continuation) completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        SeekCallback error = this.error;
        Bid response = this.response;
        return (Continuation<Unit>)(Continuation) new FireAdLoadFailedLambda(this.reporter, error, response, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((FireAdLoadFailedLambda) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, so in that case the listener is never called.
        ResultKt.throwOnFailure($result);
        SeekCallback error = this.error;
        Bid response = this.response;
        // Nothing here catches exceptions, so anything the listener throws propagates out of the
        // coroutine.
        this.reporter.onAdLoadFailed(error, response);
        return Unit.INSTANCE;
    }
}
