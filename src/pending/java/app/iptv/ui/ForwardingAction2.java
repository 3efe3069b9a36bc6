package app.iptv.ui;

import functions.Provider;
import kotlin.Unit;

public final class ForwardingAction2 implements Provider {
    public final Provider delegate;

    public ForwardingAction2(Provider delegate) {
        this.delegate = delegate;
    }

    /**
     * Discards whatever the delegate returns and always returns Unit.
     */
    @Override
    public final Object invoke() {
        this.delegate.invoke();
        return Unit.INSTANCE;
    }
}
