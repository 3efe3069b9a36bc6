package app.elletia.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Replays a Label call with the captured text as a function of a Composer and an Integer changed
 * value.
 */
public final class LabelRestart implements Function2 {
    public final String text;

    public LabelRestart(String text, int changedFlags) {
        this.text = text;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // The same fixed value goes through updateChangedFlags on every replay, whatever flags the
        // constructor received.
        int changed = RecomposeScopeImplKt.updateChangedFlags(1);
        ElleTiaScreenKt.Label(text, composer, changed);
        return Unit.INSTANCE;
    }
}
