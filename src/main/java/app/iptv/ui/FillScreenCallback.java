/*
 * Wraps a one-argument callback as a no-argument Kotlin function; every invoke hands
 * ChannelAction.FILL_SCREEN to onSelect and returns Unit.INSTANCE, whatever onSelect returns.
 */
package app.iptv.ui;

import app.iptv.player.ChannelAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FillScreenCallback implements Function0 {
    public final Function1 onSelect;

    public FillScreenCallback(Function1 onSelect) {
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke() {
        this.onSelect.invoke(ChannelAction.FILL_SCREEN);
        return Unit.INSTANCE;
    }
}
