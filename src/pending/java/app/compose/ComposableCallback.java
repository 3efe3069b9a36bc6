/*
 * Captures the arguments of one CastPickHost.renderItem call so the Compose runtime can call it
 * again later as a restartable lambda. Every field is fixed at construction, so each replay
 * renders with the same item, state, content, modifier and scope. Only the Composer and the two
 * flag words are supplied fresh on each invoke.
 */
package app.compose;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import layout.ContentScope;

import androidx.compose.runtime.RecomposeScopeImplKt;

import ui.ModifierSpec;
import ui.ScrollState;

public final class ComposableCallback implements Function2 {
    public final ScrollState state;
    public final int changedFlags;
    public final int flags;
    public final ModifierSpec modifier;
    public final PickerItem composer;
    public final Function1 content;
    public final ContentScope scope;

    public ComposableCallback(PickerItem composer, ScrollState state, Function1 content, ModifierSpec modifier, ContentScope scope, int flags, int changedFlags) {
        this.composer = composer;
        this.state = state;
        this.content = content;
        this.modifier = modifier;
        this.scope = scope;
        this.flags = flags;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The first argument must be a Compose Composer; any other type throws ClassCastException
        // here.
        Composer runtimeComposer = (Composer) composer;
        ((Integer) changed).getClass();
        // The lowest bit is set on the first flag word before it goes through updateChangedFlags.
        // The second word is passed through without that bit.
        int newFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        int newChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags);
        CastPickHost.renderItem(this.composer, state, content, modifier, scope, runtimeComposer, newFlags, newChangedFlags);
        return Unit.INSTANCE;
    }
}
