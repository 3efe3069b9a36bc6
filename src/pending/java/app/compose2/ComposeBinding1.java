/*
 * Function2 over (Composer, Integer) that calls ComposeRoot.renderPair with the two captured
 * values, the composer and flags derived from the captured change mask.
 */
package app.compose2;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ComposeBinding1 implements Function2 {

    public final ComposeRoot root;
    public final Object first;
    public final Object second;
    public final int changed;

    public ComposeBinding1(ComposeRoot root, Object first, Object second, int changed) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    @Override // z10.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is cast and unboxed only as a check; null or a non-Integer throws
        // before rendering, and its value is unused.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // OR with 1 sets the lowest bit of the adjusted flags.
        this.root.renderPair(this.first, this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed) | 1);
        return Unit.INSTANCE;
    }
}
