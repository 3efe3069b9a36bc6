package app.iptv.ui;

import functions.AnimatedVisibilityContent;
import functions.Provider;
import app.iptv.player.ChannelAction;
import kotlin.Unit;

/**
 * Binds one ChannelAction to a one-argument callback so it can serve as a no-argument Provider.
 * The callback's result is discarded.
 */
public final class NullaryCallbackInvoker implements Provider {
    public final AnimatedVisibilityContent callback;

    public final ChannelAction item;

    public NullaryCallbackInvoker(AnimatedVisibilityContent animatedVisibilityContent,
                                  ChannelAction channelAction) {
        this.callback = animatedVisibilityContent;
        this.item = channelAction;
    }

    @Override
    public final Object invoke() {
        this.callback.invoke(this.item);
        return Unit.INSTANCE;
    }
}
