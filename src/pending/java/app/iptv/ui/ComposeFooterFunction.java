/*
 * Function2 adapter that replays one ChannelActionDialogKt.PlaylistDetailContent call. The
 * constructor captures the UI state, the playback state, the live session and nine callbacks.
 * invoke passes them back unchanged, with the Composer taken from its first argument; the second
 * argument is not read.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import app.iptv.player.IptvLivePlaybackSession;
import app.iptv.player.IptvPlayerUiState;
import app.view.callback.PlaybackState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeFooterFunction implements Function2 {
    public final int changedFlags;
    public final int defaultFlags;
    public final IptvLivePlaybackSession options;
    public final Function0 onPrimary;
    public final Function0 onSecondary;
    public final Function0 onTertiary;
    public final Function1 onStart;
    public final Function1 onEnd;
    public final Function1 onCancel;
    public final Function1 onDone;
    public final Function0 onFinish;
    public final Function1 onFooter;
    public final PlaybackState config;
    public final IptvPlayerUiState state;

    /**
     * The nine callbacks are stored in constructor order, and invoke must pass them in that same
     * order; several share a type, so a swap would still compile.
     */
    public ComposeFooterFunction(IptvPlayerUiState state, PlaybackState config, IptvLivePlaybackSession options, Function0 onPrimary, Function0 onSecondary, Function0 onTertiary, Function1 onStart, Function1 onEnd, Function1 onCancel, Function1 onDone, Function0 onFinish, Function1 onFooter, int changedFlags, int defaultFlags) {
        this.state = state;
        this.config = config;
        this.options = options;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onTertiary = onTertiary;
        this.onStart = onStart;
        this.onEnd = onEnd;
        this.onCancel = onCancel;
        this.onDone = onDone;
        this.onFinish = onFinish;
        this.onFooter = onFooter;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int i;
        int i2;
        // changedFlags gets its lowest bit set before going through b1.f3_2.a, while defaultFlags
        // goes through as given; for example, changedFlags 6 becomes 7 and defaultFlags 4 stays 4.
        i = b1.f3_2.a(this.changedFlags | 1);
        i2 = b1.f3_2.a(this.defaultFlags);
        ChannelActionDialogKt.PlaylistDetailContent(this.state, this.config, this.options, this.onPrimary, this.onSecondary, this.onTertiary, this.onStart, this.onEnd, this.onCancel, this.onDone, this.onFinish, this.onFooter, (Composer) p1, i, i2);
        return Unit.INSTANCE;
    }
}
