/*
 * Replays one showItemActionsDialog call with a Composer supplied later. The constructor stores a
 * channel, two flags, two callbacks and one mask. invoke forwards them in that order, followed by
 * the composer and the normalized mask.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import iptv.model.Channel;

/**
 * Re-runs showItemActionsDialog with the channel, the two flags and both callbacks captured at
 * construction.
 */
public final class ComposeFlagContent implements Function2 {
    public final Channel state;
    public final boolean enabled;
    public final boolean visible;
    public final Function0 onClick;
    public final Function1 onLongClick;
    /**
     * A single mask covers all five dialog parameters. It is stored raw and rewritten on every
     * invoke.
     */
    public final int changed;

    public ComposeFlagContent(Channel state, boolean enabled, boolean visible,
                       Function0 onClick, Function1 onLongClick, int changed) {
        this.state = state;
        this.enabled = enabled;
        this.visible = visible;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changed = changed;
    }

    /**
     * The second argument is ignored. Bit 0 is set on changed before normalizing, for example 0
     * becomes 1.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // If the first argument is not a Composer, this cast throws ClassCastException.
        Composer composer = (Composer) obj;
        ChannelActionDialogKt.showItemActionsDialog(
                this.state,
                this.enabled,
                this.visible,
                this.onClick,
                this.onLongClick,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        // Unit is the required Function2 result, and the dialog call is the only effect.
        return Unit.INSTANCE;
    }
}
