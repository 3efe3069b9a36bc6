package app.compose.widgets;

import kotlin.Unit;

import functions.Provider;

public final class ConditionalAction implements Provider {
    public final boolean enabled;
    public final Provider action;

    public ConditionalAction(boolean z, Provider provider) {
        this.enabled = z;
        this.action = provider;
    }

    /**
     * When disabled, the action never runs, but Unit is still returned.
     */
    @Override
    public final Object invoke() {
        if (this.enabled) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
