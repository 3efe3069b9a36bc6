package app.iptv.ui;

import androidx.compose.runtime.Composer;

import app.compose.state.ChangedFlags;
import app.iptv.player.IptvLivePlaybackSession;
import app.iptv.player.IptvPlayerUiState;
import app.view.callback.PlaybackState;
import functions.AnimatedVisibilityContent;
import kotlin.jvm.functions.Function2;
import functions.Provider;
import kotlin.Unit;

/**
 * Re-runs IptvChannelPanel with the eleven values captured at construction, in the same order,
 * plus the current composer.
 */
public final class ComposeContent implements Function2 {
    public final IptvPlayerUiState state;
    public final PlaybackState config;
    public final IptvLivePlaybackSession selection;
    public final boolean enabled;
    public final Provider onTap;
    public final Provider onLongPress;
    public final Provider onDoubleTap;
    public final Provider onHold;
    public final boolean visible;
    public final AnimatedVisibilityContent onChange;
    public final AnimatedVisibilityContent onSubmit;
    public final int changed;
    public final int changed1;

    public ComposeContent(IptvPlayerUiState state, PlaybackState config, IptvLivePlaybackSession selection, boolean enabled,
                          Provider onTap, Provider onLongPress, Provider onDoubleTap, Provider onHold,
                          boolean visible, AnimatedVisibilityContent onChange, AnimatedVisibilityContent onSubmit,
                          int changed, int changed1) {
        this.state = state;
        this.config = config;
        this.selection = selection;
        this.enabled = enabled;
        this.onTap = onTap;
        this.onLongPress = onLongPress;
        this.onDoubleTap = onDoubleTap;
        this.onHold = onHold;
        this.visible = visible;
        this.onChange = onChange;
        this.onSubmit = onSubmit;
        this.changed = changed;
        this.changed1 = changed1;
    }

    /**
     * The second argument is ignored. The first mask gets bit 0 set before normalizing, for
     * example 4 becomes 5; the second mask is normalized without it.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ChannelActionDialogKt.IptvChannelPanel(
                this.state,
                this.config,
                this.selection,
                this.enabled,
                this.onTap,
                this.onLongPress,
                this.onDoubleTap,
                this.onHold,
                this.visible,
                this.onChange,
                this.onSubmit,
                composer,
                ChangedFlags.normalize(this.changed | 1),
                ChangedFlags.normalize(this.changed1));
        return Unit.INSTANCE;
    }
}
