package app.iptv.ui;

import app.iptv.player.ChannelAction;
import functions.AnimatedVisibilityContent;
import functions.Provider;
import kotlin.Unit;

public final class FillScreenAction implements Provider {
    public final AnimatedVisibilityContent route;

    public FillScreenAction(AnimatedVisibilityContent route) {
        this.route = route;
    }

    /**
     * Sends FILL_SCREEN to the route callback. The return value is always Unit.
     */
    @Override
    public final Object invoke() {
        this.route.invoke(ChannelAction.FILL_SCREEN);
        return Unit.INSTANCE;
    }
}
