package app.iptv.ui;

import androidx.compose.runtime.Composer;

import app.compose.state.ChangedFlags;
import app.iptv.player.IptvPlayerUiState;
import app.iptv.player.PlaybackState2;
import functions.AnimatedVisibilityContent;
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
    public final AnimatedVisibilityContent onFavorite;
    public final AnimatedVisibilityContent onRename;
    public final AnimatedVisibilityContent onDelete;
    public final ScrollState scrollState;
    public final int changed;

    public ComposeTripleContentAlt(IptvPlayerUiState state, PlaybackState2 config, AnimatedVisibilityContent onFavorite,
                            AnimatedVisibilityContent onRename, AnimatedVisibilityContent onDelete,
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
        Composer composer = (Composer) obj;
        ChannelActionDialogKt.ChannelSection(
                this.state,
                this.config,
                this.onFavorite,
                this.onRename,
                this.onDelete,
                this.scrollState,
                composer,
                ChangedFlags.normalize(this.changed | 1));
        return Unit.INSTANCE;
    }
}
