/*
 * Function2 over (Composer, Integer) that calls ComposeRoot.renderTriple with the three captured
 * values in constructor order, the composer and flags derived from the captured mask.
 */
package app.compose2;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ComposeBinding2 implements Function2 {

    public final ComposeRoot root;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Raw change mask; it is adjusted with updateChangedFlags only when invoke runs.
     */
    public final int changed;

    public ComposeBinding2(ComposeRoot root, Object first, Object second, Object third, int changed) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changed = changed;
    }

    @Override // z10.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The Integer argument must be non-null, but its value is ignored.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        this.root.renderTriple(this.first, this.second, this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed) | 1);
        return Unit.INSTANCE;
    }
}
