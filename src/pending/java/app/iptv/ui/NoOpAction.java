package app.iptv.ui;

import functions.Provider;
import kotlin.Unit;

public final class NoOpAction implements Provider {
    public NoOpAction() {
    }

    /**
     * Does nothing and returns Unit, for slots that take a Provider.
     */
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
