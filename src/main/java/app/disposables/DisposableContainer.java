/*
 * Declares add, remove and delete over disposables. Each reports through its boolean whether it
 * took effect.
 */
package app.disposables;

public interface DisposableContainer {
	boolean remove(Disposable disposable);
	boolean delete(Disposable disposable);
	boolean add(Disposable disposable);
}
