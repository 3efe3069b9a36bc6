/*
 * Replays one ChannelSection call, the same function that ComposeTripleContent targets, with the
 * callbacks stored as onFavorite, onRename and onDelete. The constructor captures the state, the
 * config, those callbacks, a ScrollState and one mask. invoke forwards them by position, with the
 * composer after the scroll state.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.iptv.player.IptvPlayerUiState;
import app.iptv.player.PlaybackState2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.foundation.ScrollState;

/**
 * Re-runs ChannelSection with the state, the config, the three callbacks and the scroll state
 * captured at construction.
 */
public final class ComposeTripleContentAlt implements Function2 {
    public final IptvPlayerUiState state;
    public final PlaybackState2 config;
    /**
     * ChannelSection receives these three only by position. So onFavorite fills the same slot as
     * ComposeTripleContent's playPrevious, onRename the slot of playNext, and onDelete the slot of
     * show.
     */
    public final Function1 onFavorite;
    public final Function1 onRename;
    public final Function1 onDelete;
    public final ScrollState scrollState;
    public final int changed;

    public ComposeTripleContentAlt(IptvPlayerUiState state, PlaybackState2 config, Function1 onFavorite,
                            Function1 onRename, Function1 onDelete,
                            ScrollState scrollState, int changed) {
        this.state = state;
        this.config = config;
        this.onFavorite = onFavorite;
        this.onRename = onRename;
        this.onDelete = onDelete;
        this.scrollState = scrollState;
        this.changed = changed;
    }

    /**
     * The second argument is ignored. Bit 0 is set on changed before normalizing, for example 8
     * becomes 9.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // If the first argument is not a Composer, this cast throws ClassCastException.
        Composer composer = (Composer) obj;
        ChannelActionDialogKt.ChannelSection(
                this.state,
                this.config,
                this.onFavorite,
                this.onRename,
                this.onDelete,
                this.scrollState,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        // Unit is returned to meet the Function2 type.
        return Unit.INSTANCE;
    }
}
