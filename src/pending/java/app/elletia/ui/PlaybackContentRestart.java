package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import app.player2.PlayerState;

/**
 * Replays a PlaybackContent call as a function of a Composer and an Integer changed value, reusing
 * the captured player state, command callback, left and right actions and control options.
 */
public final class PlaybackContentRestart implements Function2 {
    public final PlayerState item;
    public final Function1 callback;
    /**
     * The left and right actions keep their positions in the replayed call; swapping them at
     * construction swaps them on screen.
     */
    public final Function0 leftAction;
    public final Function0 rightAction;
    public final ElleTiaControls options;

    public PlaybackContentRestart(PlayerState item, Function1 callback, Function0 leftAction, Function0 rightAction, ElleTiaControls options, int changedFlags) {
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
        // The same fixed value goes through updateChangedFlags on every replay, independent of the
        // constructor's flags argument.
        int changed = RecomposeScopeImplKt.updateChangedFlags(1);
        ElleTiaScreenKt.PlaybackContent(item, callback, leftAction, rightAction, options, composer, changed);
        return Unit.INSTANCE;
    }
}
