/*
 * Callback that receives a from position and a to position.
 */
package app.ui2;

public interface IntPairCallback {
    void onPositionsChanged(int fromPosition, int toPosition);
}
