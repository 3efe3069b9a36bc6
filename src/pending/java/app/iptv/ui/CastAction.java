package app.iptv.ui;

import app.iptv.player.ChannelAction;
import functions.AnimatedVisibilityContent;
import functions.Provider;
import kotlin.Unit;

public final class CastAction implements Provider {
    public final AnimatedVisibilityContent route;

    public CastAction(AnimatedVisibilityContent route) {
        this.route = route;
    }

    /**
     * Sends CAST to the route callback. The return value is always Unit.
     */
    @Override
    public final Object invoke() {
        this.route.invoke(ChannelAction.CAST);
        return Unit.INSTANCE;
    }
}
