/*
 * Function2 over (Composer, Integer) that calls ComposeRoot.renderWithFlags with three Booleans, a
 * Comparable, a Payload and three other captured values, followed by the composer and updated
 * change flags. The call passes them in constructor order, so the two parameter lists must stay
 * aligned.
 */
package app.compose2;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import k10.Payload;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ComposeBinding7 implements Function2 {

    public final ComposeRoot root;
    public final Boolean firstFlag;
    public final Boolean secondFlag;
    public final Object first;
    public final Object second;
    public final Boolean thirdFlag;
    public final Comparable comparable;
    public final Payload payload;
    public final Object third;
    /**
     * Raw change mask; it is adjusted only at invoke time, with the lowest bit set.
     */
    public final int changed;

    public ComposeBinding7(ComposeRoot root, Boolean firstFlag, Boolean secondFlag, Object first, Object second, Boolean thirdFlag, Comparable comparable, Payload payload, Object third, int changed) {
        this.root = root;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.first = first;
        this.second = second;
        this.thirdFlag = thirdFlag;
        this.comparable = comparable;
        this.payload = payload;
        this.third = third;
        this.changed = changed;
    }

    @Override // z10.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The Integer argument is only cast and null-checked through getClass; its value is never
        // used.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        this.root.renderWithFlags(this.firstFlag, this.secondFlag, this.first, this.second, this.thirdFlag, this.comparable, this.payload, this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed) | 1);
        return Unit.INSTANCE;
    }
}
