/*
 * Holds a value in an atomic reference and runs it as a Runnable when disposed.
 */
package app.disposables;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AtomicDisposable<T>
		extends AtomicReference<T> implements Disposable {
	private static final long serialVersionUID = 6537757548749041217L;

	public AtomicDisposable(Object value) {
		super((T) value);
	}

	@Override
	public final void dispose() {
		if (get() != null) {
			// getAndSet swaps in null atomically, so only one of several concurrent dispose calls
			// receives the value and runs it.
			T v = getAndSet(null);
			if (v != null) {
				((Runnable) v).run();
			}
		}
	}
}
