/*
 * A coroutine body for an HttpEventHandler that issues one GET through the handler's httpClient
 * for a captured path. create copies the handler and path into a fresh instance bound to the given
 * continuation. invoke does that and runs invokeSuspend at once, which calls httpClient.get(path)
 * and returns Unit with no suspension point.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers;

import k10.ResultKt;
import kotlin.Unit;

import k20.CoroutineScope;

import p10.Continuation;

import q10.CoroutineSingletons;

import r10.DebugMetadata;
import r10.SuspendLambda;

import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.HttpEventHandler$handleGetRequest$1", f = "HttpEventHandler.kt", l = {}, m = "invokeSuspend")
public final class GetRequestCoroutine extends SuspendLambda implements Function2 {
    public final HttpEventHandler this$0;
    public final String $path;

    public GetRequestCoroutine(HttpEventHandler httpEventHandler, String str, Continuation<? super GetRequestCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = httpEventHandler;
        this.$path = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The first argument, the scope, is not kept; only the handler and path carry over to the
        // new instance.
        return (Continuation<Unit>) (Continuation) new GetRequestCoroutine(this.this$0, this.$path, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetRequestCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.b(obj);
        // No try block surrounds this call, so any exception from get propagates out of
        // invokeSuspend.
        this.this$0.httpClient.get(this.$path);
        return Unit.a;
    }
}
