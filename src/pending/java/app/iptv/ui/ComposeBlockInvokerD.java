/*
 * Re-runs the ActionItem composable with one ChannelAction, four booleans and a one-argument
 * callback. The stored change flags get their lowest bit set before
 * RecomposeScopeImplKt.updateChangedFlags, and the result goes to ActionItem with the composer.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.iptv.player.ChannelAction;
import kotlin.Unit;

public final class ComposeBlockInvokerD implements Function2 {
    public final int changedFlags;
    public final boolean state;
    public final boolean enabled;
    public final boolean visible;
    public final boolean active;
    public final Function1 stateHolder;
    public final ChannelAction modifier;

    /**
     * The ChannelAction is stored in field modifier and the Function1 in field
     * stateHolder. ActionItem receives them in constructor order.
     */
    public ComposeBlockInvokerD(ChannelAction playbackHolder,
                                boolean state,
                                boolean enabled,
                                boolean visible,
                                boolean active,
                                Function1 modifier,
                                int updateFlags) {
        // The four booleans keep their constructor order and are passed to ActionItem in the same
        // order: state, enabled, visible, active.
        this.state = state;
        this.enabled = enabled;
        this.visible = visible;
        this.active = active;
        this.stateHolder = modifier;
        this.modifier = playbackHolder;
        this.changedFlags = updateFlags;


    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        Composer composer5 = (Composer) composer;
        ((Integer) intValue).getClass();

        int changedFlags_ = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // The ChannelAction goes first and the callback after the four booleans, matching the
        // constructor parameters rather than the field names.
        ChannelActionDialogKt.ActionItem(modifier,
                state,
                enabled,
                visible,
                active,
                stateHolder,
                composer5, changedFlags_);
        return Unit.INSTANCE;
    }
}
