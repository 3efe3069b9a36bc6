/*
 * Wraps another no-argument function: invoking it calls the delegate, discards the delegate's
 * return value and returns Unit.
 */
package app.iptv.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ForwardingAction2 implements Function0 {
    public final Function0 delegate;

    public ForwardingAction2(Function0 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object invoke() {
        this.delegate.invoke();
        return Unit.INSTANCE;
    }
}
