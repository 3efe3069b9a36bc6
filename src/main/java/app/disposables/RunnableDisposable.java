/*
 * Wraps a Runnable so that disposing runs it.
 */
package app.disposables;

public final class RunnableDisposable
		extends AtomicDisposable<Runnable> {

	private static final long serialVersionUID = -8219729196779211169L;

	public RunnableDisposable(Object runnable) {
		super(runnable);
	}

	@Override
	public String toString() {
		// Disposal is reported as true once the reference reads null.
		return "RunnableDisposable(disposed=" + (get() == null) + ", " + get() + ")";
	}
}
