/*
 * Function1 that takes a ConstraintsState, cancels the stored job, then offers the state to the
 * producer channel with trySend and returns Unit.
 */
package network.constraint;

import channels.ProducerChannel;

import coroutines.CoroutineJob;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class ConstraintCancelAction implements Function1 {
    public final CoroutineJob job;
    public final ProducerChannel tracker;

    public ConstraintCancelAction(CoroutineJob job, ProducerChannel tracker) {
        this.job = job;
        this.tracker = tracker;
    }

    @Override
    public final Object invoke(Object obj) {
        ConstraintsState state = (ConstraintsState) obj;
        this.job.cancel(null);
        this.tracker.trySend(state);
        return Unit.INSTANCE;
    }
}
