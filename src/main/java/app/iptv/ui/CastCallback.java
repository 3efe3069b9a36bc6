/*
 * Wraps a one-argument callback as a no-argument Kotlin function; every invoke hands
 * ChannelAction.CAST to onSelect and returns Unit.INSTANCE, whatever onSelect returns.
 */
package app.iptv.ui;

import app.iptv.player.ChannelAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CastCallback implements Function0 {
    public final Function1 onSelect;

    public CastCallback(Function1 onSelect) {
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke() {
        this.onSelect.invoke(ChannelAction.CAST);
        return Unit.INSTANCE;
    }
}
