/*
 * Replays a StateFooter call with the captured player state as a function of a Composer and an
 * Integer changed value.
 */
package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.player2.PlayerState;

public final class StateFooterRestart implements Function2 {
    public final PlayerState item;
    public final int changedFlags;

    public StateFooterRestart(PlayerState item, int changedFlags) {
        this.item = item;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The stored flags get bit 0, the force bit, so the replay recomposes; updateChangedFlags
        // then adjusts them.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        ElleTiaScreenKt.StateFooter(item, composer, changed);
        return Unit.INSTANCE;
    }
}
