/*
 * Wraps a Kotlin no-argument function; invoking the wrapper runs it, discards its result and
 * returns Unit.
 */
package network.constraint;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class CallbackDelegate implements Function0 {
    public final Function0 callback;

    public CallbackDelegate(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        this.callback.invoke();
        return Unit.INSTANCE;
    }
}
