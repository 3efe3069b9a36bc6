/*
 * Function2 adapter that re-invokes ChannelActionDialogKt.AccentBox with the captured visible flag
 * and flags, using the first argument as the Composer.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeVisibilityFunction implements Function2 {
    public final int flags;
    public final boolean visible;

    public ComposeVisibilityFunction(boolean visible, int changedFlags, int flags) {
        this.visible = visible;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The value passed before flags is b1.f3_2.a of the constant 1, so it is the same on every
        // invoke.
        int i = b1.f3_2.a(0x1);
        ChannelActionDialogKt.AccentBox(this.visible, (Composer) p1, i, this.flags);
        return Unit.INSTANCE;
    }
}
