/*
 * Compose restart lambda that redraws ChannelItemRow for one channel. It holds the channel, two
 * booleans and three callbacks from construction. Each invoke with a Composer passes them back in
 * the same order, with updateChangedFlags(1) as the changed word, and returns Unit. The second
 * invoke argument is ignored.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import iptv.model.Channel;

public final class ComposeMultiContent implements Function2 {
    public final Channel state;
    public final boolean enabled;
    public final boolean visible;
    /**
     * The three callbacks must keep this order when forwarded; reordering them would change which
     * parameter of ChannelItemRow receives each one.
     */
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final Function0 tertiaryAction;

    public ComposeMultiContent(Channel state, boolean enabled, boolean visible, Function0 primaryAction,
                        Function0 secondaryAction, Function0 tertiaryAction, int changed) {
        this.state = state;
        this.enabled = enabled;
        this.visible = visible;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.tertiaryAction = tertiaryAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ChannelActionDialogKt.ChannelItemRow(
                this.state,
                this.enabled,
                this.visible,
                this.primaryAction,
                this.secondaryAction,
                this.tertiaryAction,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
