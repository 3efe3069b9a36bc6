/*
 * Function2 over (Composer, Integer) that calls ComposeRoot.renderQuad with the four captured
 * values in constructor order, the composer and the adjusted change flags.
 */
package app.compose2;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ComposeBinding4 implements Function2 {

    public final ComposeRoot root;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Raw mask from construction; invoke passes updateChangedFlags of it with the lowest bit set.
     */
    public final int changed;

    public ComposeBinding4(ComposeRoot root, Object first, Object second, Object third, Object fourth, int changed) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changed = changed;
    }

    @Override // z10.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The Integer argument is only cast and unboxed; null or another type throws.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        this.root.renderQuad(this.first, this.second, this.third, this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed) | 1);
        return Unit.INSTANCE;
    }
}
