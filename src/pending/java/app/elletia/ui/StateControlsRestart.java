package app.elletia.ui;

import androidx.compose.runtime.Composer;
import compose.ChangedFlags;
import kotlin.Unit;
import functions.AnimatedVisibilityContent;
import kotlin.jvm.functions.Function2;
import app.player2.PlayerState;

/**
 * Restart lambda for StateControls, replaying the player state and command callback it captured.
 */
public final class StateControlsRestart implements Function2 {
    public final PlayerState item;
    public final AnimatedVisibilityContent callback;
    public final int changedFlags;

    public StateControlsRestart(PlayerState item, AnimatedVisibilityContent callback, int changedFlags) {
        this.item = item;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The captured flags plus bit 0, so the restarted call recomposes.
        int changed = ChangedFlags.update(changedFlags | 1);
        ElleTiaScreenKt.StateControls(item, callback, composer, changed);
        return Unit.INSTANCE;
    }
}
