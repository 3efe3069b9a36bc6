/*
 * Wraps a no-argument action so that invoking it runs the action only when the enabled flag, fixed
 * at construction, is true; otherwise it does nothing.
 */
package app.compose.widgets;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ConditionalAction implements Function0 {
    public final boolean enabled;
    public final Function0 action;

    public ConditionalAction(boolean enabled, Function0 provider) {
        this.enabled = enabled;
        this.action = provider;
    }

    @Override
    public final Object invoke() {
        if (this.enabled) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
