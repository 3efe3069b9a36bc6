/*
 * Wraps a player-command callback as a no-argument action: each invoke sends the PlayNext command
 * singleton to that callback and returns Unit.
 */
package app.elletia.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import app.player2.PlayerCommand;

public final class PlayNextAction implements Function0 {
    public final Function1 callback;

    public PlayNextAction(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        callback.invoke(PlayerCommand.PlayNext.INSTANCE);
        return Unit.INSTANCE;
    }
}
