/*
 * No-argument callback that shuts down the JobOwner captured at construction each time it is
 * invoked.
 */
package app.compose.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class DisposeAction implements Function0 {
    public final JobOwner owner;

    public DisposeAction(JobOwner jobOwner) {
        this.owner = jobOwner;
    }

    @Override
    public final Object invoke() {
        this.owner.shutdown();
        return Unit.INSTANCE;
    }
}
