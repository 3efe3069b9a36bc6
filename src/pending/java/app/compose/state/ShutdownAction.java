/*
 * Wraps one job owner's shutdown as a Function0 that returns Unit, for code that takes a
 * no-argument callback.
 */
package app.compose.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ShutdownAction implements Function0 {
    public final JobOwner owner;

    public ShutdownAction(JobOwner jobOwner) {
        this.owner = jobOwner;
    }

    /**
     * Each invocation calls shutdown on the owner again.
     */
    @Override
    public final Object invoke() {
        this.owner.shutdown();
        return Unit.INSTANCE;
    }
}
