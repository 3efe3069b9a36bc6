/*
 * Three-argument suspend lambda that takes two Boolean values and a continuation and yields their
 * logical AND. It decides whether the webview ad counts as displaying.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad;

import k10.ResultKt;
import kotlin.Unit;

import r10.DebugMetadata;
import r10.SuspendLambda;

import kotlin.jvm.functions.Function3;

@DebugMetadata(c = "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.WebviewAd$isAdDisplaying$2$1", f = "WebviewAd.kt", l = {}, m = "invokeSuspend")
public final class IsAdDisplayingLambda extends SuspendLambda implements Function3 {
    // Set by invoke on a fresh instance, never on the shared one, so separate calls do not
    // overwrite each other's inputs.
    public boolean first;
    public boolean second;

    public IsAdDisplayingLambda(int arity, p10.Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        boolean firstValue = ((Boolean) p1).booleanValue();
        boolean secondValue = ((Boolean) p2).booleanValue();
        // A new instance per call keeps first and second local to that call; the passed
        // continuation becomes its completion.
        IsAdDisplayingLambda isAdDisplayingLambda = new IsAdDisplayingLambda(3, (p10.Continuation) p3);
        isAdDisplayingLambda.first = firstValue;
        isAdDisplayingLambda.second = secondValue;
        return isAdDisplayingLambda.invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        q10.CoroutineSingletons coroutineSingletons = q10.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.b(result);
        // Never suspends and yields true only when both inputs are true; for example, (true,
        // false) gives false.
        return Boolean.valueOf(this.first && this.second);
    }
}
