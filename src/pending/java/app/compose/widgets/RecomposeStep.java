/*
 * Restart lambda that renders the captured StateHolder again for the captured scope, using the
 * composer it receives.
 */
package app.compose.widgets;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class RecomposeStep implements Function2 {
    public final ContentState scope;
    public final StateHolder stateHolder;

    public RecomposeStep(StateHolder stateHolder, ContentState contentState, int i) {
        this.stateHolder = stateHolder;
        this.scope = contentState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The received int is dropped; changed flags come from updateChangedFlags(1) on every
        // call.
        this.stateHolder.render(this.scope, composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
