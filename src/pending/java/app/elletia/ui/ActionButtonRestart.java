/*
 * Replays an ActionButton call as a function of a Composer and an Integer changed value, reusing
 * the action and changed flags captured when the object was built.
 */
package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ActionButtonRestart implements Function2 {
    public final Function0 action;
    /**
     * Changed bits from the original call; invoke sets the lowest bit on them before replaying.
     */
    public final int changedFlags;

    public ActionButtonRestart(int changedFlags, Function0 action) {
        this.action = action;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // Setting bit 0, the force bit in Compose's changed-flag convention, makes the replayed
        // call recompose rather than skip.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        ElleTiaScreenKt.ActionButton(action, composer, changed);
        return Unit.INSTANCE;
    }
}
