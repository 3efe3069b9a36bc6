/*
 * Registers an observed object with a continuation: each call appends a new Entry pairing the
 * argument with that continuation to the owner's entries, with no check for duplicates.
 */
package app.compose.state;

import async.Resumable;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ScopeRegistrar implements Function1 {
    public final ObservationScope owner;
    public final Resumable continuation;

    public ScopeRegistrar(ObservationScope observationScope, Resumable continuation) {
        this.owner = observationScope;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object obj) {
        this.owner.entries.add(new ObservationScope.Entry(obj, this.continuation));
        return Unit.INSTANCE;
    }
}
