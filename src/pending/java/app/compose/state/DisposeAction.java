package app.compose.state;

import kotlin.Unit;

import functions.Provider;

public final class DisposeAction implements Provider {
    public final JobOwner owner;

    public DisposeAction(JobOwner jobOwner) {
        this.owner = jobOwner;
    }

    @Override
    public final Object invoke() {
        // Each invocation calls shutdown on the owner again.
        this.owner.shutdown();
        return Unit.INSTANCE;
    }
}
