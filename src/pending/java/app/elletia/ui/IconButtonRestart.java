package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Replays an IconButton call as a function of a Composer and an Integer changed value, reusing the
 * captured mask, enabled flag, action and changed flags.
 */
public final class IconButtonRestart implements Function2 {
    /**
     * Passed on as IconButton's first argument exactly as given.
     */
    public final int mask;
    public final boolean enabled;
    public final Function0 action;
    public final int changedFlags;

    public IconButtonRestart(int mask, boolean enabled, Function0 action, int changedFlags) {
        this.mask = mask;
        this.enabled = enabled;
        this.action = action;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // Bit 0, Compose's force bit, is set on the stored flags before updateChangedFlags, so the
        // replay recomposes instead of being skipped.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        ElleTiaScreenKt.IconButton(mask, enabled, action, composer, changed);
        return Unit.INSTANCE;
    }
}
