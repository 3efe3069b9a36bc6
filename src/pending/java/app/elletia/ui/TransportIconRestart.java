package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.foundation.ScrollState;

/**
 * Replays a TransportIcon call as a function of a Composer and an Integer changed value, reusing
 * the captured mask, enabled flag, scroll state and changed flags.
 */
public final class TransportIconRestart implements Function2 {
    /**
     * Passed on as TransportIcon's first argument exactly as given.
     */
    public final int mask;
    public final boolean enabled;
    public final ScrollState state;
    public final int changedFlags;

    public TransportIconRestart(int mask, boolean enabled, ScrollState state, int changedFlags) {
        this.mask = mask;
        this.enabled = enabled;
        this.state = state;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // Bit 0, the force bit, is set on the stored flags so the replay recomposes rather than
        // skips; updateChangedFlags then adjusts the bits.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        ElleTiaScreenKt.TransportIcon(mask, enabled, state, composer, changed);
        return Unit.INSTANCE;
    }
}
