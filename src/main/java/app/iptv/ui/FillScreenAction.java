/*
 * Adapts a channel-action router to a no-argument callback: each invoke sends
 * ChannelAction.FILL_SCREEN to the stored function and returns Unit.
 */
package app.iptv.ui;

import app.iptv.player.ChannelAction;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class FillScreenAction implements Function0 {
    public final Function1 route;

    public FillScreenAction(Function1 route) {
        this.route = route;
    }

    @Override
    public final Object invoke() {
        this.route.invoke(ChannelAction.FILL_SCREEN);
        return Unit.INSTANCE;
    }
}
