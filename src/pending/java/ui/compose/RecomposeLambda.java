/*
 * Calls LayoutHelpers.layoutContent from a composer callback. Invoke takes the composer from its
 * first argument, updates changedFlags through RecomposeScopeImplKt, and passes the flags on with
 * the stored ScrollState, then returns Unit.
 */
package ui.compose;

import align.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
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
        // The second argument must be a non-null Integer. It is unboxed, but its value is never
        // used.
        int bits = ((Integer) param).intValue();
        // Bit 0 is always forced on before ChangedFlags.update. The incoming int does not affect
        // the flags passed on.
        int newFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        LayoutHelpers.layoutContent(this.modifier, c, newFlags);
        return Unit.INSTANCE;
    }
}
