/*
 * Kotlin Function2 adapter that re-invokes ChannelActionDialogKt.SleepTimerSheet with the captured
 * state, flag and two callbacks, taking the Composer from the first argument and not reading the
 * second.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import app.iptv.player.SleepTimerSnapshot;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableFunction implements Function2 {
    public final boolean flag;
    public final Function0 onPrimary;
    public final Function1 onSecondary;
    public final SleepTimerSnapshot state;

    public ComposableFunction(SleepTimerSnapshot state, boolean flag, Function0 onPrimary, Function1 onSecondary, int flags) {
        this.state = state;
        this.flag = flag;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The last argument to SleepTimerSheet is b1.f3_2.a applied to the fixed constant 385, so
        // every call passes the same value.
        int i = b1.f3_2.a(385);
        ChannelActionDialogKt.SleepTimerSheet(this.state, this.flag, this.onPrimary, this.onSecondary, (Composer) p1, i);
        return Unit.INSTANCE;
    }
}
