/*
 * Adapts a channel-action router to a no-argument callback: each invoke sends ChannelAction.CAST
 * to the stored function and returns Unit.
 */
package app.iptv.ui;

import app.iptv.player.ChannelAction;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class CastAction implements Function0 {
    public final Function1 route;

    public CastAction(Function1 route) {
        this.route = route;
    }

    @Override
    public final Object invoke() {
        this.route.invoke(ChannelAction.CAST);
        return Unit.INSTANCE;
    }
}
