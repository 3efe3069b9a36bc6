/*
 * Resumes a FrameClock.Waiter with a time value: it runs the waiter's block on timeMillis and
 * hands the result, or a failure wrapping any thrown error, to the waiter's continuation.
 */
package app.compose.state;

import kotlin.coroutines.Continuation;

import core.ResultKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class TimeoutResumer implements Function1 {
    public final long timeMillis;

    public TimeoutResumer(long j) {
        this.timeMillis = j;
    }

    @Override
    public final Object invoke(Object obj) {
        Object obj2;
        long j = this.timeMillis;
        FrameClock.Waiter waiter = (FrameClock.Waiter) obj;
        Function1 animatedVisibilityContent = waiter.block;
        // A waiter missing either its block or its continuation is skipped without being resumed.
        if (animatedVisibilityContent != null) {
            Continuation continuation = waiter.continuation;
            if (continuation != null) {
                try {
                    obj2 = animatedVisibilityContent.invoke(Long.valueOf(j));
                } catch (Throwable th) {
                    obj2 = ResultKt.createFailure(th);
                }
                continuation.resumeWith(obj2);
            }
        }
        return Unit.INSTANCE;
    }
}
