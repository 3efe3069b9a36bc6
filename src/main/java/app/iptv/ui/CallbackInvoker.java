package app.iptv.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Runs the wrapped Function0, drops its result and always returns Unit.INSTANCE.
 */
public final class CallbackInvoker implements Function0 {
    public final Function0 action;

    public CallbackInvoker(Function0 action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
