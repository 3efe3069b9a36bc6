package app.iptv.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Does nothing and returns Unit, for slots that take a Function0.
 */
public final class EmptyAction implements Function0 {
    public EmptyAction() {
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
