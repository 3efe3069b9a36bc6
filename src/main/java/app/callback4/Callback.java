/*
 * Result callback: only onResult must be implemented, and the progress, failure, finish and change
 * hooks do nothing by default.
 */
package app.callback4;

public interface Callback {
    void onResult(boolean success);

    default void onProgress(int i) {
    }

    default void onFailure(int i) {
    }

    default void onFinish() {
    }

    default void onChanged(boolean z) {
    }
}
