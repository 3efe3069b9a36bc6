package app.disposables;

import exceptions.CompositeException;

import failures.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

import util.collect.Errors;
import util.collect.OpenHashSet;

public final class CompositeDisposable
		 implements Disposable, DisposableContainer {
	/**
	 * The hash set of Disposables.
	 */
	public OpenHashSet<Disposable> disposables;

	/**
	 * Indicates this object is disposed; the disposables set is null.
	 */
	public volatile boolean disposed;

	/**
	 * Disposes the disposables held in the given set.
	 * @param disposables the set of disposables to dispose
	 * @throws CompositeException a collection of exceptions thrown by disposers
	 */
	public static void disposeAll(OpenHashSet disposables) {
		// A null set means nothing to dispose, so the call returns quietly.
		if (disposables != null) {
			Object[] keys = disposables.table;
			List<Throwable> errors = null;
			// Keys is the raw table, so empty slots are null and fail the instanceof check.
			for (Object o : keys) {
				if (o instanceof Disposable) {
					try {
						((Disposable) o).dispose();
					} catch (Throwable ex) {
						ExceptionUtils.throwIfFatal(ex);
						// Errors passing throwIfFatal are collected so the remaining disposables
						// are still disposed.
						if (errors == null) {
							errors = new ArrayList<>();
						}
						errors.add(ex);
					}
				}
			}

			if (errors != null) {
				// A single error is rethrown as is; two or more are wrapped in CompositeException.
				if (errors.size() == 1) {
					throw Errors.wrapOrThrow(errors.get(0));
				}
				throw new CompositeException(errors);
			}
		}
	}

	@Override
	public boolean remove(Disposable disposable) {
		if (disposed) {
			return false;
		}
		// Disposed is checked again under the lock, since another thread may have disposed in
		// between.
		synchronized (this) {
			if (!disposed) {
				OpenHashSet<Disposable> set = this.disposables;
				if (set != null) {
					Object[] keys = set.table;
					int mask = set.mask;
					// same hash mixing the set uses to place its keys
					int hash = disposable.hashCode() * -1640531527;
					int pos = (hash ^ hash >>> 16) & mask;
					Object current = keys[pos];
					if (current != null) {
						if (!current.equals(disposable)) {
							// Linear probing that wraps with the mask; reaching an empty slot
							// means the disposable is absent.
							do {
								pos = pos + 1 & mask;
								current = keys[pos];
								if (current == null) {
									return false;
								}
							} while (!current.equals(disposable));
							set.removeAndShift(keys, pos, mask);
						} else {
							set.removeAndShift(keys, pos, mask);
						}
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean delete(Disposable disposable) {
		// The disposable is disposed only if it was actually found and removed.
		if (remove(disposable)) {
			disposable.dispose();
			return true;
		}
		return false;
	}

	/**
	 * Adds a disposable to the container or disposes it if the
	 * container has been disposed.
	 * @param disposable the disposable to add, not null
	 * @throws NullPointerException if {@code disposable} is {@code null}
	 */
	public boolean add(Disposable disposable) {
		if (!disposed) {
			synchronized (this) {
				if (!disposed) {
					OpenHashSet<Disposable> set = this.disposables;
					if (set == null) {
						set = new OpenHashSet<>();
						// capacity 16 with a load factor of 0.75
						int capacity = 1 << 32 - Integer.numberOfLeadingZeros(15);
						set.mask = capacity - 1;
						set.threshold = (int) (0.75F * capacity);
						set.table = new Disposable[capacity];
						this.disposables = set;
					}

					set.add(disposable);

					return true;
				}
			}
		}
		// A disposable added after disposal is disposed at once, and false is returned.
		disposable.dispose();
		return false;
	}

	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		OpenHashSet<Disposable> set;
		synchronized (this) {
			if (disposed) {
				return;
			}
			// The flag is set and the set detached under the lock; the disposers then run outside
			// it.
			disposed = true;

			set = disposables;
			disposables = null;
		}

		disposeAll(set);
	}

	/**
	 * Atomically clears the container, then disposes all the previously contained Disposables.
	 */
	public void clear() {
		// Unlike dispose, this leaves disposed false, so later adds start a fresh set.
		if (disposed) {
			return;
		}
		OpenHashSet<Disposable> set;
		synchronized (this) {
			if (disposed) {
				return;
			}

			set = disposables;
			disposables = null;
		}

		disposeAll(set);
	}
}
