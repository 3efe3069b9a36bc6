/*
 * Runs the handler held by a CompletionState.Holder argument; a null handler makes the call a
 * no-op.
 */
package app.compose.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.callback4.Callback;

public final class CompletionHandler implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        Callback handler = ((CompletionState.Holder) obj).handler;
        if (handler != null) {
            handler.invoke();
        }
        return Unit.INSTANCE;
    }
}
