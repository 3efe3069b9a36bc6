/*
 * Re-runs the ChannelHeader composable with the stored channel action, duration and callback. It
 * uses the constant 7 as input to RecomposeScopeImplKt.updateChangedFlags, so the flags do not
 * depend on the instance.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import app.iptv.player.ChannelAction;
import kotlin.Unit;

public final class ComposeBlockInvokerG implements Function2 {
    public final ChannelAction state;
    public final long duration;
    public final Function0 content;

    public ComposeBlockInvokerG(ChannelAction channelAction, long duration,
                                Function0 content, int changedFlags) {
        this.state = channelAction;
        this.duration = duration;
        this.content = content;

    }

    @Override
    public final Object invoke(Object o, Object object2) {
        Composer composer = (Composer) o;
        ((Integer) object2).getClass();
        int n3 = RecomposeScopeImplKt.updateChangedFlags(7);
        // Arguments go in field order: action, duration, callback, then the composer and computed
        // flags.
        ChannelActionDialogKt.ChannelHeader(this.state, this.duration, this.content, composer, n3);
        return Unit.INSTANCE;
    }
}
