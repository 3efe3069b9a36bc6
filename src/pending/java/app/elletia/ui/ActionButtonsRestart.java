package app.elletia.ui;

import androidx.compose.runtime.Composer;
import compose.ChangedFlags;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import functions.Provider;

/**
 * Restart lambda for ActionButtons; the left and right actions are replayed in their original
 * order.
 */
public final class ActionButtonsRestart implements Function2 {
    public final Provider leftAction;
    public final Provider rightAction;
    public final int changedFlags;

    public ActionButtonsRestart(Provider leftAction, Provider rightAction, int changedFlags) {
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // Bit 0 is added to the first call's flags before the restarted invocation.
        int changed = ChangedFlags.update(changedFlags | 1);
        ElleTiaScreenKt.ActionButtons(leftAction, rightAction, composer, changed);
        return Unit.INSTANCE;
    }
}
