package app.iptv.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class NoOpAction implements Function0 {
    public NoOpAction() {
    }

    /**
     * Does nothing and returns Unit, for slots that take a Function0.
     */
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
