package app.elletia.ui;

import kotlin.Unit;
import functions.AnimatedVisibilityContent;
import functions.Provider;
import app.player2.PlayerCommand;

/**
 * Click handler that asks the command callback for the playlist.
 */
public final class RequestPlaylistAction implements Provider {
    public final AnimatedVisibilityContent callback;

    public RequestPlaylistAction(AnimatedVisibilityContent callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        callback.invoke(PlayerCommand.RequestPlaylist.INSTANCE);
        return Unit.INSTANCE;
    }
}
