/*
 * Replays an ActionButtons call as a function of a Composer and an Integer changed value, passing
 * the captured left and right actions in that order with the stored changed flags.
 */
package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ActionButtonsRestart implements Function2 {
    public final Function0 leftAction;
    public final Function0 rightAction;
    /**
     * Changed bits from the original call, reused on every replay.
     */
    public final int changedFlags;

    public ActionButtonsRestart(Function0 leftAction, Function0 rightAction, int changedFlags) {
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The lowest bit, Compose's force bit, is set so the replay recomposes, then
        // updateChangedFlags adjusts the bits for the new call.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        ElleTiaScreenKt.ActionButtons(leftAction, rightAction, composer, changed);
        return Unit.INSTANCE;
    }
}
