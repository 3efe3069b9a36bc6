/*
 * Three-argument cancellation callback bound to one CancellableOwner. Its arguments are cast but
 * never used.
 */
package app.cancel;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Cancellation callback: clears the owner's handle, then calls {@code cancel(null)} on it.
 */
public final class CancelHandler
		implements Function3 {
	public final CancellableOwner owner;
	/**
	 * The handle argument is accepted but not stored; only the owner is kept.
	 */
	public CancelHandler(CancellableOwner context, CancellableOwner.Callback handle) {
		super();
		owner = context;
	}
	@Override
	public Object invoke(Object obj1, Object obj2, Object obj3) {
		// These casts throw ClassCastException on arguments of the wrong type, while null passes
		// them.
		Throwable throwable = (Throwable) obj1;
		Unit unit = (Unit) obj2;
		Continuation continuation = (Continuation) obj3;
		AtomicReferenceFieldUpdater updater = CancellableOwner.handleUpdater;
		CancellableOwner context = owner;
		// The handle field is nulled first, so it already reads null while cancel(null) runs.
		updater.set(context, null);
		context.cancel(null);
		return Unit.INSTANCE;
	}
}
