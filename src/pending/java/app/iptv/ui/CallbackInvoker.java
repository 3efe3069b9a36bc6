package app.iptv.ui;

import functions.Provider;
import kotlin.Unit;

/**
 * Runs the wrapped Provider, drops its result and always returns Unit.INSTANCE.
 */
public final class CallbackInvoker implements Provider {
    public final Provider action;

    public CallbackInvoker(Provider action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
