/*
 * Holds the arguments of one IptvChannelPanel call so that the call can be made again with
 * whatever Composer is supplied later. The constructor copies eleven values and two change masks
 * into final fields. invoke casts its first argument to Composer and forwards every field
 * unchanged, rewriting only the two masks through updateChangedFlags.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.iptv.player.IptvLivePlaybackSession;
import app.iptv.player.IptvPlayerUiState;
import app.view.callback.PlaybackState;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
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
    public final Function0 onTap;
    public final Function0 onLongPress;
    public final Function0 onDoubleTap;
    public final Function0 onHold;
    public final boolean visible;
    public final Function1 onChange;
    public final Function1 onSubmit;
    /**
     * Mask for the panel's first group of parameters. invoke ORs in bit 0 before normalizing, so a
     * stored 0 reaches updateChangedFlags as 1.
     */
    public final int changed;
    /**
     * Mask for the remaining parameters. It goes to updateChangedFlags without bit 0 set, so a
     * stored 4 goes in as 4.
     */
    public final int changed1;

    public ComposeContent(IptvPlayerUiState state, PlaybackState config, IptvLivePlaybackSession selection, boolean enabled,
                          Function0 onTap, Function0 onLongPress, Function0 onDoubleTap, Function0 onHold,
                          boolean visible, Function1 onChange, Function1 onSubmit,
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
        // If the first argument is not a Composer, this cast throws ClassCastException before the
        // panel runs.
        Composer composer = (Composer) obj;
        // The panel gets the references captured at construction, not any newer values the caller
        // may hold, because the fields are final.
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
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1),
                RecomposeScopeImplKt.updateChangedFlags(this.changed1));
        // Unit is returned only to satisfy the Function2 result type.
        return Unit.INSTANCE;
    }
}
