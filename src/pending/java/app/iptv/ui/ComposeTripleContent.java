/*
 * Replays one ChannelSection call with a Composer supplied later. The constructor stores the UI
 * state, the config, three Function1 callbacks, a ScrollState and one mask. invoke passes them in
 * that order, puts the composer after the scroll state and passes the normalized mask last.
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
public final class ComposeTripleContent implements Function2 {
    public final IptvPlayerUiState state;
    public final PlaybackState2 config;
    /**
     * The three callbacks reach ChannelSection only by position, as its third to fifth arguments.
     * Swapping two constructor arguments therefore swaps which handler the section calls.
     */
    public final Function1 playPrevious;
    public final Function1 playNext;
    public final Function1 show;
    public final ScrollState scrollState;
    public final int changed;

    public ComposeTripleContent(IptvPlayerUiState state, PlaybackState2 config, Function1 playPrevious,
                         Function1 playNext, Function1 show, ScrollState scrollState,
                         int changed) {
        this.state = state;
        this.config = config;
        this.playPrevious = playPrevious;
        this.playNext = playNext;
        this.show = show;
        this.scrollState = scrollState;
        this.changed = changed;
    }

    /**
     * The second argument is ignored. Bit 0 is set on changed before normalizing, for example 2
     * becomes 3.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // If the first argument is of any other type, this cast throws ClassCastException before
        // ChannelSection runs.
        Composer composer = (Composer) obj;
        ChannelActionDialogKt.ChannelSection(
                this.state,
                this.config,
                this.playPrevious,
                this.playNext,
                this.show,
                this.scrollState,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        // Unit satisfies the Function2 result type.
        return Unit.INSTANCE;
    }
}
