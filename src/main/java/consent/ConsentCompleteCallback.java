/*
 * Callback pair for the consent flow; only onComplete needs an implementation.
 */
package consent;

public interface ConsentCompleteCallback {
    default void onNetworkRequestComplete() {
    }

    void onComplete();
}
