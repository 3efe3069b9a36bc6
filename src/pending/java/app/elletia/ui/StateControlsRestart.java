package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.player2.PlayerState;

/**
 * Replays a StateControls call as a function of a Composer and an Integer changed value, reusing
 * the captured player state, callback and changed flags.
 */
public final class StateControlsRestart implements Function2 {
    public final PlayerState item;
    public final Function1 callback;
    public final int changedFlags;

    public StateControlsRestart(PlayerState item, Function1 callback, int changedFlags) {
        this.item = item;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // Setting bit 0, Compose's force bit, on the stored flags makes the replay recompose;
        // updateChangedFlags then adjusts the bits.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        ElleTiaScreenKt.StateControls(item, callback, composer, changed);
        return Unit.INSTANCE;
    }
}
