/*
 * Function2 over (Composer, Integer) that calls ComposeRoot.renderWithContext with the captured
 * Context, values, Integer and Provider, then the composer and updated change flags. The arguments
 * go in exactly the order the constructor takes them, so changing either order means changing
 * both.
 */
package app.compose2;

import android.content.Context;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import z10.Provider;

public final class ComposeBinding6 implements Function2 {

    public final ComposeRoot root;
    public final Context context;
    public final Object first;
    public final Integer number;
    public final Object second;
    public final Object third;
    public final Provider provider;
    public final Object fourth;
    public final Object fifth;
    /**
     * Raw change mask; invoke feeds it through updateChangedFlags and sets bit 1.
     */
    public final int changed;

    public ComposeBinding6(ComposeRoot root, Context context, Object first, Integer number, Object second, Object third, Provider provider, Object fourth, Object fifth, int changed) {
        this.root = root;
        this.context = context;
        this.first = first;
        this.number = number;
        this.second = second;
        this.third = third;
        this.provider = provider;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }

    @Override // z10.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is only checked to be a non-null Integer; getClass throws on null,
        // and its value is ignored.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        this.root.renderWithContext(this.context, this.first, this.number, this.second, this.third, this.provider, this.fourth, this.fifth, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed) | 1);
        return Unit.INSTANCE;
    }
}
