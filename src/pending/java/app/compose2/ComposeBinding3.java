/*
 * Function2 over (Composer, Integer) that calls ComposeRoot.renderSingle with the captured value,
 * the composer and flags derived from the captured change mask.
 */
package app.compose2;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ComposeBinding3 implements Function2 {

    public final ComposeRoot root;
    public final Object value;
    public final int changed;

    public ComposeBinding3(ComposeRoot root, Object value, int changed) {
        this.root = root;
        this.value = value;
        this.changed = changed;
    }

    @Override // z10.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is unboxed only as a check; null throws NullPointerException.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        this.root.renderSingle(this.value, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed) | 1);
        return Unit.INSTANCE;
    }
}
