package ui.compose;

import align.ScrollState;
import androidx.compose.runtime.Composer;
import app.compose.state.ChangedFlags;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class RecomposeLambda implements Function2 {
    public final ScrollState modifier;
    public final int changedFlags;

    public RecomposeLambda(ScrollState modifier, int changedFlags) {
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object param) {
        Composer c = (Composer) composer;
        int bits = ((Integer) param).intValue();
        // Bit 0 is always forced on before ChangedFlags.update. The incoming int does not affect
        // the flags passed on.
        int newFlags = ChangedFlags.update(this.changedFlags | 1);
        LayoutHelpers.layoutContent(this.modifier, c, newFlags);
        return Unit.INSTANCE;
    }
}
