/*
 * A suspend lambda, called as Function2 with a CoroutineScope and a continuation, that removes
 * every entry from the SharedPreferences of the given InitCacheImpl. Each invoke builds a fresh
 * instance through create and runs it at once. invokeSuspend has no suspension point, so it
 * finishes in one step and returns Unit.
 */
package com.moloco.sdk.internal.services.init;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.moloco.sdk.internal.services.init.InitCacheImpl$clearAll$2", f = "InitCache.kt", l = {}, m = "invokeSuspend")
public final class ClearAllCacheLambda extends SuspendLambda implements Function2 {
    public final InitCacheImpl cache;

    public ClearAllCacheLambda(InitCacheImpl cache, Continuation<? super ClearAllCacheLambda> continuation) {
        // Arity 2 matches the two Function2 arguments, the scope and the continuation.
        super(2, (Continuation) continuation);
        this.cache = cache;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ClearAllCacheLambda(cache, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ClearAllCacheLambda) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any preference is touched.
        ResultKt.throwOnFailure(result);
        // commit writes synchronously on the calling thread, so the cache is already empty when
        // this lambda returns.
        cache.sharedPreferences.edit().clear().commit();
        return Unit.INSTANCE;
    }
}
