/*
 * Runs a dispose action once a shared completion counter has dropped to zero, checking the count
 * again on each invocation.
 */
package app.compose.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class IdleCheck implements Function0 {
    public final CompletionState counter;
    public final DisposeAction onIdle;

    public IdleCheck(CompletionState completionState, DisposeAction disposeAction) {
        this.counter = completionState;
        this.onIdle = disposeAction;
    }

    @Override
    public final Object invoke() {
        // onIdle runs only when the count reads exactly 0.
        if (this.counter.count.get() == 0) {
            // The count is read only once, so a change after that read does not stop onIdle from
            // running.
            this.onIdle.invoke();
        }
        return Unit.INSTANCE;
    }
}
