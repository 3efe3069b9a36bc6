package app.elletia.ui;

import kotlin.Unit;
import functions.AnimatedVisibilityContent;
import functions.Provider;
import app.player2.PlayerCommand;

/**
 * Click handler that sends PlayNext to the shared command callback.
 */
public final class PlayNextAction implements Provider {
    public final AnimatedVisibilityContent callback;

    public PlayNextAction(AnimatedVisibilityContent callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        callback.invoke(PlayerCommand.PlayNext.INSTANCE);
        return Unit.INSTANCE;
    }
}
