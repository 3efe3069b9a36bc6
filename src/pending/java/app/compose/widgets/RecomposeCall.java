/*
 * Restart lambda that calls RecomposeCalls.withStyle again with the style, scope and block
 * captured at construction and the composer it receives.
 */
package app.compose.widgets;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.ScrollState;

public final class RecomposeCall implements Function2 {
    public final Function1 block;
    public final int flags;
    public final ScrollState style;
    public final ContentState scope;

    public RecomposeCall(ScrollState scrollState, ContentState contentState, Function1 animatedVisibilityContent, int i, int i2) {
        this.style = scrollState;
        this.scope = contentState;
        this.block = animatedVisibilityContent;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The incoming int is discarded; changed flags are rebuilt from 1 through
        // updateChangedFlags on every call, and flags goes in as the last argument.
        RecomposeCalls.withStyle(this.style, this.scope, this.block, composer, RecomposeScopeImplKt.updateChangedFlags(1), this.flags);
        return Unit.INSTANCE;
    }
}
