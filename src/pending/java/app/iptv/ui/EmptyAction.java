package app.iptv.ui;

import functions.Provider;
import kotlin.Unit;

/**
 * Does nothing and returns Unit, for slots that take a Provider.
 */
public final class EmptyAction implements Provider {
    public EmptyAction() {
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
