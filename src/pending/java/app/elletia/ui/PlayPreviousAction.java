package app.elletia.ui;

import kotlin.Unit;
import functions.AnimatedVisibilityContent;
import functions.Provider;
import app.player2.PlayerCommand;

/**
 * Click handler that sends PlayPrevious to the shared command callback.
 */
public final class PlayPreviousAction implements Provider {
    public final AnimatedVisibilityContent callback;

    public PlayPreviousAction(AnimatedVisibilityContent callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        callback.invoke(PlayerCommand.PlayPrevious.INSTANCE);
        return Unit.INSTANCE;
    }
}
