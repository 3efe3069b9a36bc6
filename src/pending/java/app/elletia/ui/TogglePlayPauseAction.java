package app.elletia.ui;

import kotlin.Unit;
import functions.AnimatedVisibilityContent;
import functions.Provider;
import app.player2.PlayerCommand;

/**
 * Click handler that sends TogglePlayPause to the shared command callback.
 */
public final class TogglePlayPauseAction implements Provider {
    public final AnimatedVisibilityContent callback;

    public TogglePlayPauseAction(AnimatedVisibilityContent callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        callback.invoke(PlayerCommand.TogglePlayPause.INSTANCE);
        return Unit.INSTANCE;
    }
}
