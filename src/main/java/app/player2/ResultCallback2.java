/*
 * Single-method callback the cast code uses to deliver an asynchronous result of type T.
 */
package app.player2;

public interface ResultCallback2<T> {
    void onResult(T result);
}
