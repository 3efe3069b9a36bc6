package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Replays an OptionToggles call as a function of a Composer and an Integer changed value, reusing
 * four captured booleans, a callback and the stored changed flags.
 */
public final class OptionTogglesRestart implements Function2 {
    /**
     * The four flags go to OptionToggles in the same order they reach the constructor, so swapping
     * constructor arguments swaps which toggle each value drives.
     */
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final boolean flagD;
    public final Function1 callback;
    public final int changedFlags;

    public OptionTogglesRestart(boolean flagA, boolean flagB, boolean flagC, boolean flagD, Function1 callback, int changedFlags) {
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.flagD = flagD;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // Setting bit 0, the force bit, on the stored flags makes the replayed call recompose;
        // updateChangedFlags then adjusts the bits.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        ElleTiaScreenKt.OptionToggles(flagA, flagB, flagC, flagD, callback, composer, changed);
        return Unit.INSTANCE;
    }
}
