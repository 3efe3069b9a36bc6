package app.elletia.ui;

import androidx.compose.runtime.Composer;
import compose.ChangedFlags;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import functions.Provider;

/**
 * Restart lambda for ActionButton; note the constructor takes the flags before the action.
 */
public final class ActionButtonRestart implements Function2 {
    public final Provider action;
    public final int changedFlags;

    public ActionButtonRestart(int changedFlags, Provider action) {
        this.action = action;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // Bit 0 is added to the captured flags so the restarted call recomposes.
        int changed = ChangedFlags.update(changedFlags | 1);
        ElleTiaScreenKt.ActionButton(action, composer, changed);
        return Unit.INSTANCE;
    }
}
