/*
 * Captures the arguments of one CastPickHost.renderState call so the Compose runtime can replay it
 * later as a restartable lambda. Unlike ComposableCallback, it carries one flag word. On each
 * invoke it forwards the captured values in the order composer, state, content, modifier, together
 * with the new Composer.
 */
package app.compose;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import layout.ContentScope;

import androidx.compose.runtime.RecomposeScopeImplKt;

import ui.ModifierSpec;
import ui.ScrollState;

public final class ComposableCallbackB implements Function2 {
    public final int flags;
    public final ScrollState composer;
    public final ContentScope modifier;
    public final PickerState state;
    public final ModifierSpec content;

    public ComposableCallbackB(ScrollState composer, PickerState state, ModifierSpec content, ContentScope modifier, int flags) {
        this.composer = composer;
        this.state = state;
        this.content = content;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer runtimeComposer = (Composer) composer;
        ((Integer) changed).getClass();
        // The lowest bit is set before normalizing through updateChangedFlags.
        int newFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        CastPickHost.renderState(this.composer, state, content, modifier, runtimeComposer, newFlags);
        return Unit.INSTANCE;
    }
}
