/*
 * Wraps a player-command callback as a no-argument action: every invoke passes the RequestPlayMode
 * command singleton to that callback, then returns Unit.
 */
package app.elletia.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import app.player2.PlayerCommand;

public final class RequestPlayModeAction implements Function0 {
    public final Function1 callback;

    public RequestPlayModeAction(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        callback.invoke(PlayerCommand.RequestPlayMode.INSTANCE);
        return Unit.INSTANCE;
    }
}
