package app.elletia.ui;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.player2.PlayerCommand;
import app.player2.PlayerState;

/**
 * Turns a position in milliseconds into a SeekTo command for the callback held in onSeek; both
 * MutableStates are read on each call, so the latest player state and callback are used.
 */
public final class PlaybackPositionListener implements Function1 {
    public final MutableState playerState;
    public final MutableState onSeek;

    public PlaybackPositionListener(MutableState playerState, MutableState onSeek) {
        this.playerState = playerState;
        this.onSeek = onSeek;
    }

    @Override
    public Object invoke(Object value) {
        // Unboxing throws on a null or non-Long argument.
        long positionMs = (Long) value;
        // With durationMs 0, a position of 5000 sends nothing; with durationMs 180000 it sends
        // SeekTo(5000), and the position is not clamped to the duration.
        PlayerState state = (PlayerState) playerState.getValue();
        // Seeking is only forwarded once a duration is known.
        if (state.durationMs > 0L) {
            ((Function1) onSeek.getValue()).invoke(new PlayerCommand.SeekTo(positionMs));
        }
        return Unit.INSTANCE;
    }
}
