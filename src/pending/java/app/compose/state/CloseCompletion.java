/*
 * Completion callback that records a shutdown on its JobOwner: under the owner's lock it stores
 * the original cause, adding a non-cancellation completion error to it as suppressed, and emits
 * the ShutDown state.
 */
package app.compose.state;

import java.util.concurrent.CancellationException;

import core.ExceptionsKt;
import kotlin.Unit;

import flow.LiveStateFlow;

import kotlin.jvm.functions.Function1;

public final class CloseCompletion implements Function1 {
    public final JobOwner owner;
    public final Throwable cause;

    public CloseCompletion(JobOwner jobOwner, Throwable th) {
        this.owner = jobOwner;
        this.cause = th;
    }

    @Override
    public final Object invoke(Object obj) {
        JobOwner jobOwner = this.owner;
        Throwable th = this.cause;
        Throwable completionError = (Throwable) obj;
        // The failure write and the state emission both happen inside the lock, so code that holds
        // the same lock sees both or neither.
        synchronized (jobOwner.lock) {
            // A cancellation is not worth attaching to the original failure.
            if (th != null && completionError != null && !(completionError instanceof CancellationException)) {
                ExceptionsKt.addSuppressed(th, completionError);
            }
            // Assigned even when cause is null, which replaces any earlier failure with null.
            jobOwner.failure = th;
            LiveStateFlow stateFlow = jobOwner.state;
            JobOwner.State state = JobOwner.State.ShutDown;
            // Throws NullPointerException here if state is null, before anything is emitted.
            stateFlow.getClass();
            stateFlow.emit((Object) null, state);
        }
        return Unit.INSTANCE;
    }
}
