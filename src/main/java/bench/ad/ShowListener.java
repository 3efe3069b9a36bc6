/*
 * Ad display callbacks, each defaulting to a no-op, so implementers override only what they need.
 */
package bench.ad;

import androidx.annotation.Nullable;

public interface ShowListener {
    @Nullable
    default void onShowStart() {
    }

    default void onShowed() {
    }

    default void onShowFailed() {
    }

    default void onAdClosed() {
    }
}
