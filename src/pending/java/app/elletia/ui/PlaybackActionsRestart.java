package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.player2.PlayerState;

/**
 * Replays a PlaybackActions call as a function of a Composer and an Integer changed value, reusing
 * the captured player state, enabled flag, callback and changed flags.
 */
public final class PlaybackActionsRestart implements Function2 {
    public final PlayerState item;
    public final boolean enabled;
    /**
     * Given to PlaybackActions unchanged; it receives whatever the composable sends.
     */
    public final Function1 callback;
    public final int changedFlags;

    public PlaybackActionsRestart(PlayerState item, boolean enabled, Function1 callback, int changedFlags) {
        this.item = item;
        this.enabled = enabled;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // The force bit, bit 0, is set on the stored flags so the replay recomposes;
        // updateChangedFlags then adjusts them for the new call.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        ElleTiaScreenKt.PlaybackActions(item, enabled, callback, composer, changed);
        return Unit.INSTANCE;
    }
}
