/*
 * Re-runs showChannelActionDialog with the stored channel, action, enabled flag and three
 * callbacks. The flags come from RecomposeScopeImplKt.updateChangedFlags applied to the constant
 * 3073, not to any per-instance value.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import iptv.model.Channel;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import app.iptv.player.ChannelAction;
import kotlin.Unit;

public final class ComposeBlockInvokerH implements Function2 {
    public final Channel  state;
    public final ChannelAction item;
    public final boolean enabled;
    public final Function0 onClick;
    public final  Function0 content;
    public final Function1 onValue;

    /**
     * The parameter order puts onValue before content, and the call below keeps that order.
     */
    public ComposeBlockInvokerH(Channel channel, ChannelAction item, boolean enabled,
                                Function0 onClick, Function1 onValue,
                                Function0 content, int changedFlags) {
        this.state = channel;
        this.item = item;
        this.enabled = enabled;
        this.onClick = onClick;
        this.onValue = onValue;
        this.content = content;



    }

    @Override
    public final Object invoke(Object o, Object object2) {
        Composer composer = (Composer) o;
        ((Integer) object2).getClass();
        int n2 = RecomposeScopeImplKt.updateChangedFlags(3073);
        // A null channel is passed through as is; the handling of null is left to
        // showChannelActionDialog.
        ChannelActionDialogKt.showChannelActionDialog(this.state, this.item, this.enabled, this.onClick, this.onValue, this.content, composer, n2);
        return Unit.INSTANCE;
    }
}
