/*
 * Supplies a value chosen by a kind code fixed at construction: kind 0 reports a missing
 * CompositionLocal by throwing, and other kinds delegate to a static lookup.
 */
package app.compose.state;

import com.moloco.sdk.internal.unity_bridge.MolocoUnityPlugin;

import kotlin.jvm.functions.Function0;

public final class DefaultProviderSupplier implements Function0 {
    /**
     * Kind never changes after construction, so one instance always takes the same branch.
     */
    public final int kind;

    public DefaultProviderSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // Kind 0 always throws. Every other kind returns MolocoUnityPlugin.c().
        switch (this.kind) {
            case 0:
                throw new IllegalStateException("CompositionLocal LocalHostDefaultProvider not present");
            default:
                return MolocoUnityPlugin.c();
        }
    }
}
