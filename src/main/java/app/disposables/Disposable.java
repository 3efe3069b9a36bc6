/*
 * Declares the single dispose operation shared by every disposable.
 */
package app.disposables;

public interface Disposable {
	void dispose();
}
