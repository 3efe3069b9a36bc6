/*
 * Three-argument callback that casts and ignores its arguments, calls release on the stored
 * Releasable on each invocation, and returns Unit.
 */
package app.cancel;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

public final class ReleaseHandler implements Function3 {
	public final Releasable releasable;
	public ReleaseHandler(Releasable responseHandle) {
		super();
		releasable = responseHandle;
	}
	@Override
	public Object invoke(Object obj1, Object obj2, Object obj3) {
		Throwable throwable = (Throwable) obj1;
		Unit unit = (Unit) obj2;
		Continuation continuation = (Continuation) obj3;
		releasable.release();
		return Unit.INSTANCE;
	}
}
