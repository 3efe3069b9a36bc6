package app.iptv.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import app.iptv.player.ChannelAction;
import kotlin.Unit;

/**
 * Binds one ChannelAction to a one-argument callback so it can serve as a no-argument Function0.
 * The callback's result is discarded.
 */
public final class NullaryCallbackInvoker implements Function0 {
    public final Function1 callback;

    public final ChannelAction item;

    public NullaryCallbackInvoker(Function1 animatedVisibilityContent,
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
