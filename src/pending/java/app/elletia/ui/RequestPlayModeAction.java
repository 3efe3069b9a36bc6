package app.elletia.ui;

import kotlin.Unit;
import functions.AnimatedVisibilityContent;
import functions.Provider;
import app.player2.PlayerCommand;

/**
 * Click handler that asks the command callback for a play mode change.
 */
public final class RequestPlayModeAction implements Provider {
    public final AnimatedVisibilityContent callback;

    public RequestPlayModeAction(AnimatedVisibilityContent callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        callback.invoke(PlayerCommand.RequestPlayMode.INSTANCE);
        return Unit.INSTANCE;
    }
}
