package app.elletia.ui;

import androidx.compose.runtime.Composer;
import compose.ChangedFlags;
import kotlin.Unit;
import functions.AnimatedVisibilityContent;
import kotlin.jvm.functions.Function2;
import functions.Provider;
import app.player2.PlayerState;

/**
 * Restart lambda for PlaybackContent; changedFlags is taken but not stored, so restarts always
 * pass 1.
 */
public final class PlaybackContentRestart implements Function2 {
    public final PlayerState item;
    public final AnimatedVisibilityContent callback;
    public final Provider leftAction;
    public final Provider rightAction;
    public final ElleTiaControls options;

    public PlaybackContentRestart(PlayerState item, AnimatedVisibilityContent callback, Provider leftAction, Provider rightAction, ElleTiaControls options, int changedFlags) {
        this.item = item;
        this.callback = callback;
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        this.options = options;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // Only bit 0, so the restarted call recomposes with no stability bits carried over from
        // the first call.
        int changed = ChangedFlags.update(1);
        ElleTiaScreenKt.PlaybackContent(item, callback, leftAction, rightAction, options, composer, changed);
        return Unit.INSTANCE;
    }
}
