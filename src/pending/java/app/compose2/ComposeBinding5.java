/*
 * Function2 over (Composer, Integer) that calls ComposeRoot.renderToggled with the captured
 * Boolean flag first, then three captured values, the composer and the adjusted change flags.
 */
package app.compose2;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ComposeBinding5 implements Function2 {

    public final ComposeRoot root;
    public final Boolean flag;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int changed;

    public ComposeBinding5(ComposeRoot root, Boolean flag, Object first, Object second, Object third, int changed) {
        this.root = root;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changed = changed;
    }

    @Override // z10.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The Integer argument must be a non-null Integer; getClass throws on null, and the value
        // itself is ignored.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        this.root.renderToggled(this.flag, this.first, this.second, this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed) | 1);
        return Unit.INSTANCE;
    }
}
